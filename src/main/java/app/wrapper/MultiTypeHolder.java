package app.wrapper;

import pager.InsetsLayout;

import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.DeferredAction;
import app.spectrum.ui.ResultTask;

import insets.InsetsState;
import insets.WindowInsetsListener;

import app.dispatch.AuthError;
import app.dispatch.CacheEntry;
import app.dispatch.ClientError;
import app.dispatch.GridMetrics;
import app.dispatch.NetworkResponse;
import app.dispatch.NoConnectionError;
import app.dispatch.TaskExecutor;
import app.dispatch.TimeoutException;
import app.dispatch.VolleyLog;

import request.NetworkRequest2;
import request.RawResponse;

import compat.InsetsBuilder;
import compat.InsetsBuilderApi34;
import compat.InsetsBuilderCompat;
import compat.InsetsCallback;
import compat.PropertyAnimator;
import compat.ViewCompat;
import compat.ViewCompatImpl;
import compat.WindowInsetsCompat;

import scan.ReaderException;
import scan.Vec2;

import state.EmptyState;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.O_2;

import text.SpanCallback;
import text.SpanInfo;
import text.SpanWrapper;
import text.SpannableBuilder;

import com.epson.mobilephone.common.guide.NoticeGuideActivity;
import com.epson.spectrometer.activity.BaseActivity;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import main.InputEditableFactory;
import app.main.InputWatcher;

import appcompat.ActionModeAnimatorListener;
import appcompat.ActionModeHost;
import appcompat.DelegateHost;

import app.color.ui.ColorProfileSettingsFragment;
import app.color.ui.ColorTextFormatter;
import app.color.ui.LocationUpdateCallback;
import app.color.ui.PhotoFragment;
import app.color.ui.StandardGroupFragment;

import app.dialog.InputAlertDialog;
import app.dialog.LongTextInput;
import app.dialog.SafeDismissDialog;
import app.dialog.SimpleDialog;

import java.io.CharConversionException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

import app.sections.TaggedItemListAdapter;

import app.loader.HttpStack;

import app.rowtype.SwatchActionListener;

import app.rows.ToggleRow;

import app.events.EventObserver;

import app.callback.MunsellUtils;

import app.dispatch2.ActionDispatcher;

import action.ActionModeCallbacks;
import action.ActionModeHandle;

import popup.ActionMenu;

import common.ColorCodec;

import codec.BinaryCodec;

import observers.Observers;

import graphics.InsetsFactory;

import matrix.BitMatrix;

import detector.ReedSolomonDecoder;

import galois.GaloisField;

import samples.IndexRange;
import samples.Sample;

import tasks.TaskCompletionHolder;

import commands.Command;

import profile.ChoiceItem;

import photo.PhotoItem;

import constraint.Constraint;
import constraint.ConstraintSet;
import constraint.CustomVariableParser;

/**
 * One holder whose fields change meaning with kind. Kind 3 is insets layout plus scratch Rect, 5
 * gradient colours plus stops, 6 HTTP stack plus read buffer, 7 retry marker plus error, 8 context
 * plus cache dir, 12 insets controller plus window, 16 Galois polynomial, 17 bit matrix plus
 * decoder, 19 parameter list, 20 empty state, 22 preferences editor, 23 edit text plus watcher, 28
 * dialogs, 29 sample rows. Every method casts data and payload blindly, so calling one on the
 * wrong kind throws ClassCastException.
 */
public class MultiTypeHolder implements InsetsCallback, OnCompleteListener, SpanCallback, ActionModeCallbacks, SwatchActionListener, ButtonListener {
    /**
     * Shared holder read by notifyUi and getContext; both throw NullPointerException if this is
     * still null.
     */
    public static MultiTypeHolder instance;

    public int kind;

    public Object data;

    public Object payload;

    public MultiTypeHolder(int kind) {
        this.kind = kind;
    }

    public MultiTypeHolder(int kind, Object data, Object payload) {
        this.kind = kind;
        this.data = data;
        this.payload = payload;
    }

    /**
     * The arguments land crosswise: the data argument goes into payload and payload into data. The
     * flag is not read.
     */
    public MultiTypeHolder(Object data, Object payload, int kind, boolean flag) {
        this.kind = kind;
        this.payload = data;
        this.data = payload;
    }

    /**
     * Kind 19 starts with an empty parameter list; payload only supplies the class name printed by
     * toString.
     */
    public MultiTypeHolder(Object data) {
        this.kind = 19;
        this.payload = data;
        this.data = new ArrayList();
    }

    public MultiTypeHolder() {
        this.kind = 20;
        EmptyState s = EmptyState.EMPTY;
        this.data = new SparseIntArray();
        this.payload = s;
    }

    /**
     * Subscribing happens inside the constructor, so building the holder already registers it with
     * the consumer's events.
     */
    public MultiTypeHolder(SafeDismissDialog safeDismissDialog, SafeDismissDialog dialog, O_2 consumer) {
        this.kind = 28;
        this.payload = safeDismissDialog;
        this.data = dialog;
        Observers.forOwner(consumer).events.observe(dialog, new EventObserver(this, 7));
    }

    /**
     * The bounds are inclusive, so start 3 and end 7 give 5 slots. Slot 0 holds row start.
     */
    public MultiTypeHolder(IndexRange range) {
        this.kind = 29;
        this.data = new IndexRange(range);
        int rangeSize = range.end - range.start + 1;
        this.payload = new Sample[rangeSize];
    }

    /**
     * Creating the decoder can throw ReaderException, and then no holder is built.
     */
    public MultiTypeHolder(BitMatrix matrix) throws ReaderException {
        this.kind = 17;
        this.data = matrix;
        this.payload = new ReedSolomonDecoder(matrix);
    }

    /**
     * Coefficients are stored highest degree first. An empty array is rejected, so payload always
     * has at least one entry.
     */
    public MultiTypeHolder(GaloisField field, int[] coefficients) {
        this.kind = 16;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.data = field;
        int length = coefficients.length;
        // A single zero coefficient is already the canonical zero and is kept as it is.
        if (length > 1 && coefficients[0] == 0) {
            // strip leading zero coefficients
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // All zeros collapse to {0}, which is the only form isZero treats as zero.
            if (firstNonZero == length) {
                this.payload = new int[]{0};
            } else {
                // For example, {0, 0, 3, 1} becomes {3, 1}.
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                this.payload = trimmed;
            }
        } else {
            this.payload = coefficients;
        }
    }

    /**
     * The kind is the mode itself. Mode 22 keeps an editor for writing, and every other mode keeps
     * the preferences for reading.
     */
    public MultiTypeHolder(Application context, String key, int mode) {
        this.kind = mode;
        switch (mode) {
            case 22:
                this.payload = key;
                this.data = context.getApplicationContext().getSharedPreferences("Epson.Port", 0).edit();
                return;
            default:
                this.payload = key;
                this.data = context.getApplicationContext().getSharedPreferences("Epson.Port", 0);
                return;
        }
    }

    /**
     * The RawResponse is kept as the buffer handed to readBody on every fetch.
     */
    public MultiTypeHolder(HttpStack hurlStack) {
        this.kind = 6;
        RawResponse r = new RawResponse();
        this.data = hurlStack;
        this.payload = r;
    }

    /**
     * The cache directory is left null here and created lazily by getCacheFile.
     */
    public MultiTypeHolder(Context context) {
        this.kind = 8;
        this.data = context;
        this.payload = null;
    }

    /**
     * The two lists are parallel; positions must be at least as long as colors. A null element
     * fails when it is unboxed.
     */
    public MultiTypeHolder(ArrayList colors, ArrayList positions) {
        this.kind = 5;
        int n = colors.size();
        this.data = new int[n];
        this.payload = new float[n];
        for (int i = 0; i < n; i++) {
            ((int[]) this.data)[i] = ((Integer) colors.get(i)).intValue();
            ((float[]) this.payload)[i] = ((Float) positions.get(i)).floatValue();
        }
    }

    /**
     * Two colours get stops at the start and end.
     */
    public MultiTypeHolder(int a, int b) {
        this.kind = 5;
        this.data = new int[]{a, b};
        this.payload = new float[]{0.0f, 1.0f};
    }

    /**
     * Three colours get stops at the start, the middle and the end.
     */
    public MultiTypeHolder(int a, int b, int c) {
        this.kind = 5;
        this.data = new int[]{a, b, c};
        this.payload = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * The watcher is attached before the editable factory is installed. The factory is one
     * process-wide instance shared by every wrapped field.
     */
    public MultiTypeHolder(EditText editText) {
        this.kind = 23;
        this.data = editText;
        InputWatcher watcher = new InputWatcher(editText);
        this.payload = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked creation under the lock, so concurrent first calls still build only one
        // factory.
        if (InputEditableFactory.instance == null) {
            synchronized (InputEditableFactory.lock) {
                if (InputEditableFactory.instance == null) {
                    final InputEditableFactory editableFactory = new InputEditableFactory();
                    try {
                        // The class is looked up without being initialised. If the lookup fails,
                        // watcherClass stays unset and the factory is still installed.
                        InputEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, InputEditableFactory.class.getClassLoader());
                    } catch (Throwable ignored) {
                    }
                    InputEditableFactory.instance = editableFactory;
                }
            }
        }
        editText.setEditableFactory(InputEditableFactory.instance);
    }

    public MultiTypeHolder(NoticeGuideActivity activity) {
        this.kind = 10;
        this.payload = activity;
    }

    public MultiTypeHolder(InsetsLayout layout) {
        this.kind = 3;
        this.payload = layout;
        this.data = new Rect();
    }

    public MultiTypeHolder(Window window, HttpStack value) {
        this.kind = 12;
        WindowInsetsController controller = window.getInsetsController();
        this.kind = 12;
        this.data = controller;
        this.payload = window;
    }

    /**
     * Moves one step of size 1/(steps + 1) from a toward b. For example, a (0, 0), b (10, 20) and
     * steps 1 give (5, 10).
     */
    public static Vec2 interpolatePoint(Vec2 a, Vec2 b, int steps) {
        float f = a.x;
        float f2 = f + (((b.x - f) / (steps + 1)));
        float f3 = a.y;
        return new Vec2(f2, f3 + (((b.y - f3) / (steps + 1))));
    }

    /**
     * Locks on the class, like getContext. A null payload makes this do nothing.
     */
    public static synchronized void notifyUi(boolean hasDevices) {
        Activity activity = ((BaseActivity) instance.payload);
        if (activity != null) {
            activity.runOnUiThread(new UiUpdateRunnable(hasDevices));
        }
    }

    public static synchronized Context getContext() {
        return (Context) instance.data;
    }

    /**
     * Pushes the point one unit away from the reference on each axis; a coordinate equal to the
     * reference moves +1. For example, (5, 5) with reference (10, 0) becomes (4, 6).
     */
    public static Vec2 nudgePoint(Vec2 point, float leftOffset, float topOffset) {
        float newX;
        float newY;
        float f = point.x;
        if (f < leftOffset) {
            newX = f - 1.0f;
        } else {
            newX = f + 1.0f;
        }
        float f2 = point.y;
        if (f2 < topOffset) {
            newY = f2 - 1.0f;
        } else {
            newY = f2 + 1.0f;
        }
        return new Vec2(newX, newY);
    }

    /**
     * Only the first "id" attribute is used. It keys the parsed set in the SparseArray held in
     * payload, and parsing errors are logged while the partly filled set is still stored.
     */
    public void loadConstraints(Context context, XmlResourceParser parser) {
        ConstraintSet set = new ConstraintSet();
        Constraint constraint = null;
        int count = parser.getAttributeCount();
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            String attrName2 = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            if (attrName2 != null && attrValue != null && "id".equals(attrName2)) {
                int id = -1;
                // For a value like "@+id/name", the part after the first '/' (char 47) is looked
                // up as an id resource.
                if (attrValue.contains("/")) {
                    String name = attrValue.substring(attrValue.indexOf(47) + 1);
                    int id2 = context.getResources().getIdentifier(name, "id", context.getPackageName());
                    if (id2 != -1) {
                        id = id2;
                    }
                }
                if (id == -1) {
                    if (attrValue.length() > 1) {
                        // The fallback drops the first character and parses the rest as an int; a
                        // NumberFormatException is not caught.
                        id = Integer.parseInt(attrValue.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    // These are XmlPullParser event codes: 0 start document, 1 end document, 2
                    // start tag, 3 end tag.
                    int eventType = parser.getEventType();
                    parsing:
                    for (; eventType != 1; eventType = parser.next()) {
                        switch (eventType) {
                            case 0:
                                parser.getName();
                                break;
                            // Start tags are matched case-sensitively, but end tags below are
                            // lowercased first.
                            case 2: {
                                String startTag = parser.getName();
                                int tagType;
                                switch (startTag) {
                                    case "Layout":
                                        tagType = 6;
                                        break;
                                    case "Motion":
                                        tagType = 7;
                                        break;
                                    case "ConstraintOverride":
                                        tagType = 1;
                                        break;
                                    case "PropertySet":
                                        tagType = 4;
                                        break;
                                    case "Transform":
                                        tagType = 5;
                                        break;
                                    case "Guideline":
                                        tagType = 2;
                                        break;
                                    case "CustomMethod":
                                        tagType = 9;
                                        break;
                                    case "Barrier":
                                        tagType = 3;
                                        break;
                                    case "CustomAttribute":
                                        tagType = 8;
                                        break;
                                    case "Constraint":
                                        tagType = 0;
                                        break;
                                    default:
                                        tagType = -1;
                                        break;
                                }
                                switch (tagType) {
                                    case 0:
                                        constraint = ConstraintSet.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        break;
                                    case 1:
                                        constraint = ConstraintSet.fromAttributes(context, Xml.asAttributeSet(parser), true);
                                        break;
                                    case 2:
                                        constraint = ConstraintSet.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        constraint.layout.isGuideline = true;
                                        break;
                                    case 3:
                                        constraint = ConstraintSet.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        constraint.layout.orientation = 1;
                                        break;
                                    // The child tags only add to an open Constraint, Override or
                                    // Guideline. Outside one they fail with the line number.
                                    case 4:
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.propertySet.parseAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    case 5:
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.transform.parseAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    case 6:
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.layout.parseAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    case 7:
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.motion.parseAttributes(context, Xml.asAttributeSet(parser));
                                        break;
                                    case 8:
                                    case 9:
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        CustomVariableParser.parse(context, parser, constraint.customAttributes);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            // Closing a Constraint, ConstraintOverride or Guideline files it by
                            // its id and clears it, so a following child tag needs a new parent.
                            case 3: {
                                String tagName = parser.getName().toLowerCase(Locale.ROOT);
                                int endTagType;
                                switch (tagName) {
                                    case "guideline":
                                        endTagType = 3;
                                        break;
                                    case "constraint":
                                        endTagType = 1;
                                        break;
                                    case "constraintoverride":
                                        endTagType = 2;
                                        break;
                                    case "constraintset":
                                        endTagType = 0;
                                        break;
                                    default:
                                        endTagType = -1;
                                        break;
                                }
                                // the end of the constraint set finishes parsing
                                if (endTagType == 0) {
                                    break parsing;
                                }
                                if (endTagType == 1 || endTagType == 2 || endTagType == 3) {
                                    set.constraints.put(constraint.id, constraint);
                                    constraint = null;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } catch (XmlPullParserException e) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e);
                } catch (IOException e2) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e2);
                }
                ((SparseArray) this.payload).put(id, set);
                // Stops after the id attribute, so later attributes are never read.
                break;
            }
            i++;
        }
    }

    /**
     * Retries at most once. Each attempt doubles the request timeout, so 2500 ms becomes 5000 ms;
     * the second failure is thrown.
     */
    public NetworkResponse fetchWithRetry(NetworkRequest2 request) throws TimeoutException {
        // Elapsed time is measured on the monotonic clock, so wall-clock changes do not affect the
        // durations reported.
        long requestStart = SystemClock.elapsedRealtime();
        while (true) {
            RawResponse httpResponse = null;
            byte[] responseContents = null;
            IOException e;
            try {
                CacheEntry cacheEntry = request.cacheEntry;
                Map<String, String> requestHeaders;
                // Conditional headers are sent only when a cache entry exists; otherwise the
                // shared empty map is used and never written.
                if (cacheEntry == null) {
                    requestHeaders = Collections.emptyMap();
                } else {
                    requestHeaders = new HashMap<>();
                    String etag = cacheEntry.etag;
                    if (etag != null) {
                        requestHeaders.put("If-None-Match", etag);
                    }
                    long lastModified = cacheEntry.lastModified;
                    // The date is written in RFC 1123 form in GMT with US month and day names. A
                    // time of 0 or below sends no header.
                    if (lastModified > 0L) {
                        DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        requestHeaders.put("If-Modified-Since", format.format(new Date(lastModified)));
                    }
                }
                httpResponse = ((HttpStack) this.data).performRequest(request, requestHeaders);
                int statusCode = httpResponse.statusCode;
                List responseHeaders = Collections.unmodifiableList(httpResponse.headers);
                // 304 means the cached copy is still valid, so no body is read.
                if (statusCode == 304) {
                    return BinaryCodec.notModifiedResponse(request, SystemClock.elapsedRealtime() - requestStart, responseHeaders);
                }
                InputStream content = (InputStream) httpResponse.body;
                // A missing body becomes an empty array, so the size logged and returned is 0
                // rather than null.
                if (content != null) {
                    responseContents = BinaryCodec.readBody(content, httpResponse.contentLength, (RawResponse) this.payload);
                } else {
                    responseContents = new byte[0];
                }
                long totalDurationMillis = SystemClock.elapsedRealtime() - requestStart;
                // Requests slower than 3 s are logged even when verbose logging is off.
                if (VolleyLog.enabled || totalDurationMillis > 3000L) {
                    Object responseContentsSize;
                    if (responseContents != null) {
                        responseContentsSize = Integer.valueOf(responseContents.length);
                    } else {
                        responseContentsSize = "null";
                    }
                    GridMetrics gridMetrics = request.retryPolicy;
                    VolleyLog.logResponse("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", new Object[]{request, Long.valueOf(totalDurationMillis), responseContentsSize, Integer.valueOf(statusCode), gridMetrics.retryCount});
                }
                // Any status outside 2xx leaves through the IOException path, where httpResponse
                // and responseContents are both set.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }
                return new NetworkResponse(statusCode, responseContents, false, SystemClock.elapsedRealtime() - requestStart, responseHeaders);
            } catch (IOException ioException) {
                e = ioException;
            }
            MultiTypeHolder retryAttempt;
            // A socket timeout is always retried.
            if (e instanceof SocketTimeoutException) {
                retryAttempt = new MultiTypeHolder(7, "socket", new AuthError());
            } else {
                String url = request.url;
                // A malformed URL fails at once without a retry.
                if (e instanceof MalformedURLException) {
                    throw new RuntimeException("Bad URL " + url, e);
                }
                // A null response means no connection was made, which is reported without a retry.
                if (httpResponse == null) {
                    throw new NoConnectionError(e);
                }
                int statusCode = httpResponse.statusCode;
                VolleyLog.logError("Unexpected response code %d for %s", new Object[]{Integer.valueOf(statusCode), url});
                // With a body, only 401 and 403 are retried. Other 4xx statuses throw ClientError,
                // and every remaining status throws AuthError.
                if (responseContents != null) {
                    List responseHeaders = Collections.unmodifiableList(httpResponse.headers);
                    NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, false, SystemClock.elapsedRealtime() - requestStart, responseHeaders);
                    if (statusCode != 401 && statusCode != 403) {
                        if (statusCode >= 400 && statusCode <= 499) {
                            throw new ClientError(networkResponse);
                        }
                        throw new AuthError(networkResponse);
                    }
                    retryAttempt = new MultiTypeHolder(7, "auth", new AuthError(networkResponse));
                } else {
                    // A failure after headers but before a body is read is retried under the
                    // "network" marker.
                    retryAttempt = new MultiTypeHolder(7, "network", new AuthError());
                }
            }
            String marker = (String) retryAttempt.data;
            GridMetrics gridMetrics2 = request.retryPolicy;
            // The timeout is captured before it is doubled, so the markers show the timeout of the
            // attempt that failed.
            int currentTimeout = gridMetrics2.timeout;
            try {
                TimeoutException error = (TimeoutException) retryAttempt.payload;
                int attempts = ++gridMetrics2.retryCount;
                gridMetrics2.timeout = (int) (currentTimeout * 1.0F) + currentTimeout;
                // The first failure increments the count to 1 and loops; the second makes it 2 and
                // is thrown.
                if (attempts > 1) {
                    throw error;
                }
            } catch (TimeoutException giveUp) {
                request.addMarker(marker + "-timeout-giveup [timeout=" + currentTimeout + "]");
                throw giveUp;
            }
            request.addMarker(marker + "-retry [timeout=" + currentTimeout + "]");
        }
    }

    /**
     * A missing key gives FileNotFoundException. A value that is not a string, or not valid hex,
     * gives CharConversionException.
     */
    public byte[] readKeyset() throws CharConversionException, FileNotFoundException {
        String key = (String) this.payload;
        try {
            String hex = ((SharedPreferences) this.data).getString(key, null);
            if (hex == null) {
                throw new FileNotFoundException("can't read keyset; the pref value " + key + " does not exist");
            }
            return BinaryCodec.decodeHex(hex);
        } catch (ClassCastException | IllegalArgumentException e) {
            throw new CharConversionException(ColorCodec.concat("can't read keyset; the pref value ", key, " is not a valid hex string"));
        }
    }

    // Walks the line with Bresenham's algorithm and counts colour changes in the matrix.
    public int countLineCrossings(Vec2 startPoint, Vec2 endPoint) {
        int fromX = (int) startPoint.x;
        int fromY = (int) startPoint.y;
        int toX = (int) endPoint.x;
        int toY = (int) endPoint.y;
        // For steep lines the axes are swapped so the loop always steps along the longer axis;
        // every matrix read swaps them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting the error at -dx/2 centres the rounding, so y moves halfway along each run.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        BitMatrix matrix = (BitMatrix) this.data;
        // Crossings are counted relative to the start pixel. The end pixel itself is never
        // sampled.
        boolean prevIsVisited = matrix.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isVisited = matrix.get(steep ? y : x, steep ? x : y);
            if (isVisited != prevIsVisited) {
                transitions++;
                prevIsVisited = isVisited;
            }
            error += dy;
            if (error > 0) {
                // Stops early instead of stepping y past the end row.
                if (y == toY) {
                    return transitions;
                }
                y += ystep;
                error -= dx;
            }
        }
        return transitions;
    }

    @Override
    public Object getSpannable() {
        return (SpannableBuilder) this.data;
    }

    @Override
    public void onButtonClicked(int id) {
        // Only button 4 with a photo present opens the confirmation dialog.
        if (id == 4 && (PhotoItem) this.data != null) {
            PhotoFragment photoFragment = (PhotoFragment) this.payload;
            SimpleDialog dialog = SimpleDialog.newInstance(photoFragment, 19, "", photoFragment.getString(2131820795));
            dialog.setPositiveTitle(photoFragment.getString(2131820653));
            dialog.setNegativeTitle(photoFragment.getString(2131820630));
            ColorCodec.showDialog(dialog, photoFragment.getParentFragmentManager());
        }
    }

    /**
     * Opens the rename dialog for the swatch. The position is saved first so the dialog result
     * knows which preset to change.
     */
    @Override
    public void onSwatchSelected(int position) {
        ColorProfileSettingsFragment settingsFragment = (ColorProfileSettingsFragment) this.payload;
        settingsFragment.presetPosition = position;
        String currentName = ((ToggleRow) ((TaggedItemListAdapter) this.data).getItem(position)).title;
        String msg = settingsFragment.getString(2131820656);
        LongTextInput spec = new LongTextInput(currentName);
        ChoiceItem[] items = settingsFragment.getProfileStore().getItems();
        ArrayList<String> choices = new ArrayList<>();
        for (ChoiceItem item : items) {
            choices.add(item.name);
        }
        // Every other profile name is forbidden but the current one is allowed, so keeping the
        // name passes. remove drops only one copy, so a duplicate of the current name stays
        // forbidden.
        choices.remove(currentName);
        spec.forbiddenValues = (String[]) choices.toArray(new String[choices.size()]);
        DialogFragment inputDialog = InputAlertDialog.newInstance(settingsFragment, msg, spec);
        inputDialog.show(settingsFragment.getParentFragmentManager(), inputDialog.getClass().getSimpleName());
    }

    @Override
    public boolean onActionItemClicked(ActionModeHandle handle, MenuItem item) {
        return ((ActionModeCallbacks) this.data).onActionItemClicked(handle, item);
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle handle, ActionMenu menu) {
        return ((ActionModeCallbacks) this.data).onCreateActionMode(handle, menu);
    }

    /**
     * Kind 3 shrinks each side to the smallest inset any child leaves, so the wrapper passes on
     * only what no child used. Other kinds hand a copy of the stored paddings to the listener.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insetsCompat) {
        InsetsBuilder builder;
        int i = this.kind;
        // The paddings are copied field by field, so the listener can change its state without
        // touching the stored one.
        if (i != 3) {
            InsetsState state = new InsetsState();
            InsetsState paddings = (InsetsState) this.payload;
            state.left = paddings.left;
            state.top = paddings.top;
            state.right = paddings.right;
            state.bottom = paddings.bottom;
            return ((WindowInsetsListener) this.data).onApplyWindowInsets(v, insetsCompat, state);
        }
        // Already consumed insets are returned as they are, without rebuilding.
        WindowInsetsCompat applied = ViewCompat.applyWindowInsets(v, insetsCompat);
        if (!applied.impl.isConsumed()) {
            Rect tmpInsets = (Rect) this.data;
            tmpInsets.left = applied.getLeft();
            tmpInsets.top = applied.getTop();
            tmpInsets.right = applied.getRight();
            tmpInsets.bottom = applied.getBottom();
            ViewGroup wrapper = (InsetsLayout) this.payload;
            int childCount = wrapper.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                WindowInsetsCompat otherInsets = ViewCompat.getChildInsets(wrapper.getChildAt(i2), applied);
                tmpInsets.left = Math.min(otherInsets.getLeft(), tmpInsets.left);
                tmpInsets.top = Math.min(otherInsets.getTop(), tmpInsets.top);
                tmpInsets.right = Math.min(otherInsets.getRight(), tmpInsets.right);
                tmpInsets.bottom = Math.min(otherInsets.getBottom(), tmpInsets.bottom);
            }
            int left = tmpInsets.left;
            int top = tmpInsets.top;
            int right = tmpInsets.right;
            int bottom = tmpInsets.bottom;
            // From API 34 the platform builder is used; older versions use the compat one.
            if (Build.VERSION.SDK_INT >= 34) {
                builder = new InsetsBuilderApi34(applied);
            } else {
                builder = new InsetsBuilderCompat(applied);
            }
            builder.setInsets(InsetsFactory.createInsets(left, top, right, bottom));
            applied = builder.build();
        }
        return applied;
    }

    /**
     * Order matters: the wrapped callback runs first, then any queued hide is cancelled and the
     * bar fades out. The host is told only after that, and actionMode is cleared before insets are
     * requested again.
     */
    @Override
    public void onDestroyActionMode(ActionModeHandle actionMode) {
        ((ActionModeCallbacks) this.data).onDestroyActionMode(actionMode);
        DelegateHost appCompatDelegate = (DelegateHost) this.payload;
        if (appCompatDelegate.pendingRunnable != null) {
            appCompatDelegate.window.getDecorView().removeCallbacks(appCompatDelegate.hideRunnable);
        }
        // A running animation is cancelled before starting the fade to alpha 0, so two animators
        // never run on the view.
        if (appCompatDelegate.actionView != null) {
            PropertyAnimator pendingAnimations = appCompatDelegate.animator;
            if (pendingAnimations != null) {
                pendingAnimations.cancel();
            }
            pendingAnimations = ViewCompat.animate(appCompatDelegate.actionView);
            pendingAnimations.setAlpha(0.0f);
            appCompatDelegate.animator = pendingAnimations;
            pendingAnimations.setListener(new ActionModeAnimatorListener(this, 2));
        }

        ((ActionModeHost) appCompatDelegate.callback).onSupportActionModeFinished(appCompatDelegate.actionMode);
        appCompatDelegate.actionMode = null;
        ViewCompatImpl.requestApplyInsets(appCompatDelegate.decorGroup);
        appCompatDelegate.resetActionMode();
    }

    @Override
    public boolean onPrepareActionMode(ActionModeHandle actionMode, ActionMenu menu) {
        // Insets are requested again before the wrapped callback prepares the menu.
        ViewCompatImpl.requestApplyInsets(((DelegateHost) this.payload).decorGroup);
        return ((ActionModeCallbacks) this.data).onPrepareActionMode(actionMode, menu);
    }

    @Override
    public void onSwatchRemoved(int position) {
        ColorProfileSettingsFragment settingsFragment = (ColorProfileSettingsFragment) this.payload;
        settingsFragment.presetPosition = position;
        String msg = settingsFragment.getString(2131820839);
        SimpleDialog dialog = SimpleDialog.newInstance(settingsFragment, 768, "", msg);
        dialog.setPositiveTitle(settingsFragment.getString(2131820653));
        dialog.setNegativeTitle(settingsFragment.getString(2131820630));
        ColorCodec.showDialog(dialog, settingsFragment.getParentFragmentManager());
    }

    @Override
    public boolean filterSpan(CharSequence text, int start, int end, SpanInfo tag) {
        // Spans with flag bit 4 are accepted without being wrapped.
        if ((tag.flags & 4) > 0) {
            return true;
        }
        // The builder is created on the first span. It reuses text that is already Spannable and
        // copies anything else into a SpannableString.
        if (((SpannableBuilder) this.data) == null) {
            this.data = new SpannableBuilder(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        ((SpannableBuilder) this.data).setSpan(new SpanWrapper(tag), start, end, 33);
        // Always returns true, so every span is accepted.
        return true;
    }

    public void addParam(Object value, String paramName) {
        String paramString = ColorTextFormatter.joinParam(paramName, "=", String.valueOf(value));
        ((ArrayList) this.data).add(paramString);
    }

    /**
     * Adds two polynomials over the same field: addition is XOR, aligned at the constant term. For
     * example, {1, 2, 3} + {4, 5} gives {1, 6, 6}.
     */
    public MultiTypeHolder add2(MultiTypeHolder other) {
        GaloisField field = (GaloisField) this.data;
        // The other polynomial's data holds its field, so both must come from the same field.
        if (field.equals(other.data)) {
            // Adding zero returns the other operand itself, not a copy.
            if (isZero()) {
                return other;
            }
            if (other.isZero()) {
                return this;
            }
            int[] largerCoefficients = (int[]) this.payload;
            int[] smallerCoefficients = (int[]) other.payload;
            if (largerCoefficients.length <= smallerCoefficients.length) {
                int[] temp = largerCoefficients;
                largerCoefficients = smallerCoefficients;
                smallerCoefficients = temp;
            }
            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            // Higher terms of the longer polynomial have no partner and are copied unchanged.
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
            for (int i = lengthDiff; i < largerCoefficients.length; i++) {
                sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
            }
            // The constructor strips any leading zeros left by XOR, so equal polynomials sum to
            // {0}.
            return new MultiTypeHolder(field, sumDiff);
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    /**
     * The dot at the page index gets the selected image and all others the default one. Null slots
     * are skipped, and a page out of range selects none.
     */
    public void updateDots(int page) {
        int i = 0;
        while (true) {
            ImageView[] imageViewArr = (ImageView[]) this.data;
            if (i < imageViewArr.length) {
                ImageView iv = imageViewArr[i];
                if (iv != null) {
                    if (page == i) {
                        iv.setImageResource(2131165428);
                    } else {
                        iv.setImageResource(2131165427);
                    }
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Evaluates at a in the field: 0 gives the constant term, 1 gives the XOR of all coefficients,
     * and any other value uses Horner's rule from the highest degree.
     */
    public int evaluate(int a) {
        if (a == 0) {
            return coefficient(0);
        }
        int[] coefficients = (int[]) this.payload;
        if (a == 1) {
            int sum = 0;
            for (int coefficient : coefficients) {
                sum ^= coefficient;
            }
            return sum;
        }
        int result = coefficients[0];
        int length = coefficients.length;
        for (int i = 1; i < length; i++) {
            result = ((GaloisField) this.data).multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    public File getCacheFile() {
        // Creates the "volley" File under the cache directory once and returns that same File on
        // later calls; the directory itself is not created here.
        if (((File) this.payload) == null) {
            this.payload = new File(((Context) this.data).getCacheDir(), "volley");
        }
        return (File) this.payload;
    }

    @Override
    public void onComplete(Task task) {
        switch (this.kind) {
            // Kind 13 removes the finished source from the pending set under the holder's lock,
            // whatever the task's result.
            case 13:
                TaskCompletionHolder taskCompletionHolder = (TaskCompletionHolder) this.data;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
                synchronized (taskCompletionHolder.lock) {
                    taskCompletionHolder.pending.remove(taskCompletionSource);
                }
                return;
            default:
                StandardGroupFragment slideShowFragment = (StandardGroupFragment) this.payload;
                // Results that arrive after the fragment stops being resumed are dropped.
                if (slideShowFragment.isResumed()) {
                    Location result = (Location) task.getResult();
                    // With no last known location, fresh updates are requested on the calling
                    // thread's looper.
                    if (result == null) {
                        Context context = (Context) this.data;
                        zzbi fusedLocationProviderClient = new zzbi(context);
                        MunsellUtils.requestLocationUpdates(context, fusedLocationProviderClient, new LocationUpdateCallback(this, fusedLocationProviderClient, 0), Looper.myLooper());
                    } else {
                        slideShowFragment.updateLocation(result);
                    }
                }
                return;
        }
    }

    /**
     * Returns the sample for the row, or else the closest non-null one up to 4 rows away, checking
     * the row before the row after at each distance. Returns null when none is found; a row
     * outside the range throws at the first lookup.
     */
    public Sample findNearestEntry(int row) {
        Sample[] sampleArr = (Sample[]) this.payload;
        if (sampleArr[toArrayIndex(row)] != null) {
            return sampleArr[toArrayIndex(row)];
        }
        for (int i = 1; i < 5; i++) {
            int previous = toArrayIndex(row) - i;
            if (previous >= 0 && sampleArr[previous] != null) {
                return sampleArr[previous];
            }
            int next = toArrayIndex(row) + i;
            if (next < sampleArr.length && sampleArr[next] != null) {
                return sampleArr[next];
            }
        }
        return null;
    }

    /**
     * Degree 0 is the last element, because storage is highest degree first. For {3, 1},
     * coefficient(0) is 1 and coefficient(1) is 3.
     */
    public int coefficient(int degree) {
        int[] iArr = (int[]) this.payload;
        return iArr[(iArr.length - 1) - degree];
    }

    /**
     * Valid only for the stripped form the constructor keeps.
     */
    public int degree() {
        return ((int[]) this.payload).length - 1;
    }

    /**
     * Rows are shifted by the range start, so row start maps to 0.
     */
    public int toArrayIndex(int pos) {
        return pos - ((IndexRange) this.data).start;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Terms are printed from the highest degree, with coefficients shown as powers of the
            // field generator "a". A coefficient of 1 is left out except on the constant term.
            case 16:
                if (isZero()) {
                    return "0";
                }
                StringBuilder result = new StringBuilder(degree() * 8);
                for (int degree = degree(); degree >= 0; degree--) {
                    int coefficient = coefficient(degree);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            if (degree == degree()) {
                                result.append("-");
                            } else {
                                result.append(" - ");
                            }
                            coefficient = -coefficient;
                        } else if (result.length() > 0) {
                            result.append(" + ");
                        }
                        if (degree == 0 || coefficient != 1) {
                            GaloisField field = (GaloisField) this.data;
                            if (coefficient != 0) {
                                // Log 0 prints "1" and log 1 prints "a"; every other power prints
                                // as "a^n".
                                int alphaPower = field.logTable[coefficient];
                                if (alphaPower == 0) {
                                    result.append('1');
                                } else if (alphaPower == 1) {
                                    result.append('a');
                                } else {
                                    result.append("a^");
                                    result.append(alphaPower);
                                }
                            } else {
                                throw new IllegalArgumentException();
                            }
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                result.append('x');
                            } else {
                                result.append("x^");
                                result.append(degree);
                            }
                        }
                    }
                }
                return result.toString();
            // Prints the payload's class name and then the collected parameters, comma-separated
            // in braces.
            case 19:
                StringBuilder result3 = new StringBuilder(100);
                result3.append(this.payload.getClass().getSimpleName());
                result3.append('{');
                ArrayList<String> a2 = (ArrayList) this.data;
                int size2 = a2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    result3.append(a2.get(i2));
                    if (i2 < size2 - 1) {
                        result3.append(", ");
                    }
                }
                result3.append('}');
                return result3.toString();
            // Each line shows the array index (not the range row), then the upper and lower
            // values. Empty slots print blanks, and the formatter is closed on both paths.
            case 29:
                Formatter indexFormatter2 = new Formatter();
                try {
                    int row2 = 0;
                    for (Sample sample2 : (Sample[]) this.payload) {
                        if (sample2 == null) {
                            indexFormatter2.format("%3d:    |   %n", Integer.valueOf(row2));
                        } else {
                            indexFormatter2.format("%3d: %3d|%3d%n", Integer.valueOf(row2), Integer.valueOf(sample2.upper), Integer.valueOf(sample2.lower));
                        }
                        row2++;
                    }
                    String sb2 = indexFormatter2.toString();
                    indexFormatter2.close();
                    return sb2;
                } catch (Throwable th3) {
                    try {
                        indexFormatter2.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                    throw th3;
                }
            default:
                return super.toString();
        }
    }

    public boolean applyLightStatusBars() {
        WindowInsetsController controller = (WindowInsetsController) this.data;
        controller.setSystemBarsAppearance(0, 0);
        // Bit 8 is APPEARANCE_LIGHT_STATUS_BARS.
        return (controller.getSystemBarsAppearance() & 8) != 0;
    }

    public boolean isInBounds(Vec2 point) {
        float f = point.x;
        if (f < 0.0f || f >= ((BitMatrix) this.data).width) {
            return false;
        }
        float f2 = point.y;
        if (f2 <= 0.0f || f2 >= ((BitMatrix) this.data).height) {
            return false;
        }
        return true;
    }

    /**
     * Correct only because the constructor strips leading zeros; the one zero polynomial is {0}.
     */
    public boolean isZero() {
        return ((int[]) this.payload)[0] == 0;
    }

    /**
     * Multiplies every coefficient in the field. 0 returns the field's shared zero, and 1 returns
     * this same object rather than a copy.
     */
    public MultiTypeHolder scale(int scalar) {
        GaloisField field = (GaloisField) this.data;
        if (scalar == 0) {
            return field.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int[] product = new int[((int[]) this.payload).length];
        for (int i = 0; i < product.length; i++) {
            product[i] = field.multiply(((int[]) this.payload)[i], scalar);
        }
        return new MultiTypeHolder(field, product);
    }

    /**
     * Code 0 runs a result task with the command's argument. Any other code is passed on as a
     * deferred action.
     */
    public void dispatch(Command command) {
        int i = command.code;
        TaskExecutor taskExecutor = (TaskExecutor) this.payload;
        ActionDispatcher dispatcher = (ActionDispatcher) this.data;
        if (i == 0) {
            taskExecutor.execute(new ResultTask(dispatcher, command.argument, 4, false));
        } else {
            taskExecutor.execute(new DeferredAction(dispatcher, i, 5));
        }
    }
}
