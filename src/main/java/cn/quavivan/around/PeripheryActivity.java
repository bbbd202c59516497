package cn.quavivan.around;

import cn.quavivan.act.PlainActivity;

/**
 * Outside this part of the app: opens from the home screen and shows what it is handed.
 */
public class PeripheryActivity extends PlainActivity {
}
