package com.alvenor.mlfapiao.Activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity every screen extends.
 */
public class BaseActivity extends AppCompatActivity {
}
