package com.zenvonor.academy.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ChapterActivity extends AppCompatActivity {
}
