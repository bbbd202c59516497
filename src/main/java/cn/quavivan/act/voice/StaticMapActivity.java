package cn.quavivan.act.voice;

import cn.quavivan.act.PlainActivity;

/**
 * Outside this part of the app: opens from the home screen and shows what it is handed.
 */
public class StaticMapActivity extends PlainActivity {
}
