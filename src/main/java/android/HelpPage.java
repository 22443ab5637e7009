package android;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base view of a help page: a holds the context, b the resources in the saved language.
 */
public class HelpPage extends LinearLayout {
    protected Context a;
    protected Resources b;

    public HelpPage(Context context) {
        super(context);
        b = LocaleHelper.getLocalizedResources(context);
    }

    public HelpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        b = LocaleHelper.getLocalizedResources(context);
    }

    public HelpPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b = LocaleHelper.getLocalizedResources(context);
    }
}
