/*
 * Gives each screen a shared onCreate and an Up handler. onCreate inflates the subclass's layout
 * and then installs its toolbar as the action bar. Up walks the subclass's parent class names with
 * Class.forName and starts the first one that loads, finishing this screen.
 */
package com.vallavio.frasesderecuperacion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base of the app's screens: each one names its layout, its toolbar and the activities it goes
 * up to.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById; otherwise the toolbar lookup returns null and no
        // action bar is set.
        setContentView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            // The Up arrow shows only when the subclass reports a reachable parent.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the first parent activity that can be loaded
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    // If the parent is already in the task, CLEAR_TOP finishes the activities
                    // above it, so Up does not add another copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                    // Try the next one
                }
            }
        }
        // Any other item, or a list in which no parent class loads, falls through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    public static class ThemeHelper {
        public boolean isTheme(Context context, String theme) {
            return theme.equals(context.getString(R.string.app_theme));
        }
    }
}
