/*
 * Base view for the help pages; each constructor looks up the localized Resources once, so
 * subclasses read their strings in the saved language. A language change made after the view is
 * built is not picked up.
 */
package android;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base view of a help page; resources holds the resources in the saved language.
 */
public class HelpPage extends LinearLayout {
    protected Context context;
    protected Resources resources;

    public HelpPage(Context context) {
        super(context);
        resources = LocaleHelper.getLocalizedResources(context);
    }

    public HelpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = LocaleHelper.getLocalizedResources(context);
    }

    public HelpPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resources = LocaleHelper.getLocalizedResources(context);
    }
}
