// Stand-in for React Native's ReactActivity: the React Native host can't run on the JVM, so this
// plain Activity only shows which main component the JS app would render.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

  protected String getMainComponentName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView text = new TextView(this);
    text.setText("React Native: " + getMainComponentName());
    setContentView(text);
  }
}
