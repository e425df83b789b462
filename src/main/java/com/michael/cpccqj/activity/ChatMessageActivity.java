package com.michael.cpccqj.activity;
import com.michael.cpccqj.R;
import org.androidannotations.annotations.EActivity;
// TEMPORARY (lead): replaced by the real screen
@EActivity(R.layout.activity__webview)
public class ChatMessageActivity extends _Activity {
}
