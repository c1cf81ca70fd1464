package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size checks: large means the large or xlarge size class.
 */
public class ScreenUtils {

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
