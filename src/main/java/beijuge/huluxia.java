package beijuge;

import android.app.Activity;
import android.widget.Toast;

import com.ralletec.basketballbattle.R;

public class huluxia {
    // Shows one short toast with the app's start text.
    public static void toast(Activity activity) {
        Toast.makeText(activity, R.string.huluxia_toast, Toast.LENGTH_SHORT).show();
    }
}
