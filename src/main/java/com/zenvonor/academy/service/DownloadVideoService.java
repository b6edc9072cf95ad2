package com.zenvonor.academy.service;

import android.app.IntentService;
import android.content.Intent;

public class DownloadVideoService extends IntentService {

    public DownloadVideoService() {
        super("DownloadVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
