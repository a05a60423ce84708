// Stand-in for the OSS licences library used by the library-only branches of MultiHandler (its
// licence list screen); no app code starts it.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import common.CallbackBridge;

public class OssLicensesMenuActivity extends Activity {
    public ListView a;
    public ArrayAdapter<?> b;
    public CallbackBridge d;
}
