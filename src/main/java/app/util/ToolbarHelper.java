/*
 * Wraps an androidx Toolbar and styles it when constructed: it applies the popup theme, the title
 * and subtitle text colour and the background colour from resources. It also installs a navigation
 * click listener, and later callers can set the title by string resource through setTitle. The
 * context, cache map and public view fields are held for use alongside the toolbar.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import com.lannera.melmelix.service.NotificationChannels;

import res.R;

public class ToolbarHelper {
    private boolean immersive;
    public Toolbar toolbar;
    private Context context;
    HashMap cache = null;
    public LinearLayout container = null;
    LinearLayout titleContainer = null;
    public AppCompatImageView navigationIcon = null;
    SearchView searchView = null;

    /**
     * The toolbar must be non-null, because the constructor calls methods on it directly, and any
     * of those calls would throw NullPointerException.
     */
    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;

        if (immersive)
        {
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            if (lp != null) {
                lp.height = NotificationChannels.getStatusBarHeight() + NotificationChannels.getActionBarHeight();
                toolbar.setMinimumHeight(NotificationChannels.getActionBarHeight());
                toolbar.setLayoutParams(lp);
                toolbar.setPadding(
                        toolbar.getPaddingLeft(),
                        NotificationChannels.getStatusBarHeight(),
                        toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom());
            }
        }
        // The context is taken from the toolbar, so it stays tied to the view's own context rather
        // than a separately passed one.
        this.context = toolbar.getContext();
        cache = new HashMap();
        toolbar.setPopupTheme(R.style.toolbar_popup);
        // Title and subtitle use the same colour resource, so changing that one resource restyles
        // both texts.
        toolbar.setTitleTextColor(toolbar.getResources().getColor(R.color.toolbar_text));
        toolbar.setSubtitleTextColor(toolbar.getResources().getColor(R.color.toolbar_text));
        toolbar.setBackgroundColor(toolbar.getResources().getColor(R.color.toolbar_background));
        // Installing a listener gives the navigation button a click handler, so clicks reach this
        // handler instead of going unhandled.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigation clicks are ignored
            }
        });
    }

    public void setTitle(int strRes) {
        // The public toolbar field can be reassigned after construction, so it is checked for null
        // before each use rather than only once in the constructor.
        if (this.toolbar != null) {
            this.toolbar.setTitle(strRes);
        }
    }

    public interface NavigationListener {
    }
}
