package app.dispatch2;

import app.appcompat.PanelCallback;
import app.appcompat.ToolbarMenuHost;
import app.appscope.AppScope;
import app.auth.ColorGroupRecords;
import app.ble.Connection;
import app.codec.ColorCodec;
import app.colorimetry.ColorEntry;
import app.color.ColorGroup;
import app.color.ColorItem;
import app.colordb.ColorDatabase;
import app.colormodel.ColorModelListener;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;
import app.compat.ActionCallback;
import app.compat.ContentInfoHelper;
import app.construct.InstanceAllocator;
import app.construct.ObjectFactory;
import app.colordata.ColorStoreAdapter;
import app.database.ArrayFactory;
import app.database.ExportRow;
import app.database.RawQueryContract;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.device.DeviceController;
import app.measure.DeviceInfo;
import app.device.DeviceStatus;
import app.dispatch.Result;
import app.dispatch.ResultListener;
import app.font.FontTextHelper;
import app.fragment.MeasurementFragment;
import app.fragment.MeasurementMode;
import app.gesture.GestureHandler;
import app.gmsclient.ServiceClient;
import app.gmsclient.ServiceProxy;
import app.wrapper.MultiTypeHolder;
import app.json.TypeException;
import app.keymanager.KeyTypeManager;
import app.keymanager.KeysetCipher;
import app.torrevo.KeyEntry;
import app.torrevo.KeyMaterialType;
import app.torrevo.KeyStatus;
import app.torrevo.Keyset;
import app.torrevo.KeysetContainer;
import app.torrevo.KeysetMessage;
import app.torrevo.OutputPrefix;
import app.database.model.ColorInfo;
import app.model.ColorInfoIdsAndPhotos;
import app.database.model.ComparisonEntry;
import app.database.model.ComparisonHistory;
import app.navigation.ItemSelectedListener;
import app.notify.AppNotifyCallback;
import app.primitive.KeyFactory;
import app.primitive.KeysetInfo;
import app.primitive.OutputPrefixes;
import app.primitive.PrefixKey;
import app.primitive.PrimitiveEntry;
import app.primitive.PrimitiveRegistry;
import app.primitive.PrimitiveWrapper;
import app.primitiveset.PrimitiveCollection;
import app.reflect.ConstructorNames;
import app.session.ConnectionManager;
import app.session.DeviceListener;
import app.session.ScanState;
import app.spectrometer.ui.BackendCommand;
import app.spectrometer.ui.ErrorCode;
import app.text.TextViewHelper;
import R.ViewPredicate;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.epson.pelronex.AbPickChangeListener;
import com.epson.munsellapplicationkit.popup.ReflectionHelper;
import com.epson.munselllib.EPSPMColorMeasurementSettings;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;
import com.epson.munselllib.ble.ScanListener;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.m_2;
import com.google.crypto.tink.shaded.protobuf.r_2;
import com.google.crypto.tink.shaded.protobuf.x_2;

import popup.ActionMenu;
import popup.ActionMenuCallback;

import java.io.CharConversionException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

public final class ActionDispatcher implements ActionCallback, ViewPredicate, ActionMenuCallback, ObjectFactory, ResultListener, AppNotifyCallback, ColorModelListener, w_2, AbPickChangeListener, ScanListener, com.google.android.gms.common.internal.e_2 {
    public static ActionDispatcher instance;
    // Selects which role this instance plays; the type of target depends on it.
    public final int kind;
    /**
     * Each method casts target to the type its kind expects. Calling a method meant for another
     * kind throws ClassCastException, and with the int-only constructor target is null.
     */
    public Object target;

    public ActionDispatcher(Context context) {
        this.kind = 0;
        ColorPaletteCallback callback = ColorPaletteCallback.create(context);
        this.target = callback;
        callback.load();
        callback.refresh();
    }

    public static synchronized ActionDispatcher getInstance(Context context) {
        ActionDispatcher actionDispatcher;
        // Keeps the application context, so the long-lived singleton does not retain the caller's
        // Activity. The first caller's context is used for the life of the process.
        Context applicationContext = context.getApplicationContext();
        synchronized (ActionDispatcher.class) {
            actionDispatcher = instance;
            if (actionDispatcher == null) {
                actionDispatcher = new ActionDispatcher(applicationContext);
                instance = actionDispatcher;
            }
        }
        return actionDispatcher;
    }

    public ActionDispatcher(Context context, GestureHandler gestureHandler) {
        this.kind = 12;
        this.target = new GestureDetector(context, gestureHandler, null);
    }

    public ActionDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public ActionDispatcher(TextView textView) {
        this.kind = 27;
        this.target = new TextViewHelper(textView);
    }

    public ActionDispatcher(ClipData clipData, int source) {
        this.kind = 11;
        this.target = ContentInfoHelper.create(clipData, source);
    }

    public ActionDispatcher() {
        this.kind = 10;
        this.target = new ColorItem[0];
    }

    public ActionDispatcher(ConstraintLayout constraintLayout, ProgressBar progressBar) {
        this.kind = 18;
        this.target = progressBar;
    }

    public ActionDispatcher(KeyTypeManager keyTypeManager, Class cls) {
        this.kind = 19;
        // Void.class is accepted even when the manager has no factory for it. Any other class must
        // be a key of primitiveFactories, or construction fails.
        if (keyTypeManager.primitiveFactories.keySet().contains(cls) || Void.class.equals(cls)) {
            this.target = keyTypeManager;
            return;
        }
        throw new IllegalArgumentException("Given internalKeyMananger " + keyTypeManager.toString() + " does not support primitive class " + cls.getName());
    }

    /**
     * target stays null for this kind.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Each failure ends in GeneralSecurityException: empty ciphertext, a decrypted keyset with no
     * keys, or decrypted bytes that do not parse. A parse error in the outer message is thrown as
     * InvalidProtocolBufferException instead. The result is kind 20.
     */
    public static final ActionDispatcher readKeyset(MultiTypeHolder holder, KeysetCipher cipher) throws InvalidProtocolBufferException, CharConversionException, FileNotFoundException, GeneralSecurityException {
        KeysetMessage keysetMessage = KeysetMessage.parseFrom(holder.read(), r_2.a());
        // Checked before decrypting, so an empty payload never reaches the cipher.
        if (keysetMessage.getEncryptedKeyset().size() == 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        KeysetContainer keysetContainer;
        try {
            keysetContainer = KeysetContainer.parseFrom(cipher.decrypt(keysetMessage.getEncryptedKeyset().k(), new byte[0]), r_2.a());
            if (keysetContainer.getKeyCount() <= 0) {
                throw new GeneralSecurityException("empty keyset");
            }
        } catch (InvalidProtocolBufferException unused) {
            // Rewrapped so bad decrypted bytes surface as a security failure rather than a parse
            // error.
            throw new GeneralSecurityException("invalid keyset, corrupted key material");
        }
        return new ActionDispatcher(keysetContainer, 20);
    }

    public static ActionDispatcher createCollectionItem(boolean selected, int rowIndex, int columnIndex, int rowSpan, int columnSpan) {
        // The heading flag is always false.
        AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, columnIndex, rowSpan, columnSpan, false, selected);
        return new ActionDispatcher(collectionItemInfo, 15);
    }

    public static void exportComparisonHistory(String title, int[] idArray) {
        // The bci_ and sci_ aliases keep apart the two color_info rows joined to one history row,
        // since both share column names. Rows come back oldest update first.
        String query = ColorCodec.concat("SELECT comparison_history._id, comparison_history.update_datetime, base_color_id, base_color_m_factor,    bci.create_method as bci_create_method,    bci.favorite as bci_favorite,    bci.measurement_history_id as bci_measurement_history_id,    bci.color_sample_detail_id as bci_color_sample_detail_id,    bci.created_color_info_id as bci_created_color_info_id,    bci.registered_datetime as bci_registered_datetime,    bci.port_cid as bci_port_cid, sample_color_id, sample_color_m_factor,    sci.create_method as sci_create_method,    sci.favorite as sci_favorite,    sci.measurement_history_id as sci_measurement_history_id,    sci.color_sample_detail_id as sci_color_sample_detail_id,    sci.created_color_info_id as sci_created_color_info_id,    sci.registered_datetime as sci_registered_datetime,    sci.port_cid as sci_port_cid FROM comparison_history    LEFT OUTER JOIN color_info bci    ON bci._id = comparison_history.base_color_id    LEFT OUTER JOIN color_info sci    ON sci._id = comparison_history.sample_color_id WHERE comparison_history._id in (",
                String.join(",", Arrays.stream(idArray).mapToObj(new ArrayFactory(2)).collect(Collectors.toList())),
                ")    ORDER BY         comparison_history.update_datetime ASC");
        ArrayList<ComparisonEntry> arrayList = new ArrayList<>();
        Context context = MultiTypeHolder.getContext();
        // The LEFT OUTER JOINs keep a history row even when one of its colors is missing, with the
        // joined columns null.
        Cursor cursorQuery = context.getContentResolver().query(RawQueryContract.CONTENT_URI, null, query, null, null);
        if (cursorQuery != null && cursorQuery.moveToFirst()) {
            do {
                ComparisonHistory comparisonHistory = new ComparisonHistory();
                comparisonHistory.id = cursorQuery.getInt(cursorQuery.getColumnIndex("_id"));
                comparisonHistory.updateDatetime = cursorQuery.getString(cursorQuery.getColumnIndex("update_datetime"));
                comparisonHistory.baseColorId = cursorQuery.getInt(cursorQuery.getColumnIndex("base_color_id"));
                comparisonHistory.baseColorMFactor = cursorQuery.getInt(cursorQuery.getColumnIndex("base_color_m_factor"));
                comparisonHistory.sampleColorId = cursorQuery.getInt(cursorQuery.getColumnIndex("sample_color_id"));
                comparisonHistory.sampleColorMFactor = cursorQuery.getInt(cursorQuery.getColumnIndex("sample_color_m_factor"));
                ColorInfo colorInfo = new ColorInfo();
                colorInfo.id = comparisonHistory.baseColorId;
                colorInfo.createMethod = cursorQuery.getInt(cursorQuery.getColumnIndex("bci_create_method"));
                colorInfo.favorite = cursorQuery.getInt(cursorQuery.getColumnIndex("bci_favorite"));
                colorInfo.measurementHistoryId = ColorCodec.getLong(cursorQuery, "bci_measurement_history_id");
                colorInfo.colorSampleDetailId = ColorCodec.getLong(cursorQuery, "bci_color_sample_detail_id");
                colorInfo.createdColorInfoId = ColorCodec.getLong(cursorQuery, "bci_created_color_info_id");
                colorInfo.registeredDatetime = cursorQuery.getString(cursorQuery.getColumnIndex("bci_registered_datetime"));
                colorInfo.portCid = cursorQuery.getString(cursorQuery.getColumnIndex("bci_port_cid"));
                ColorInfo colorInfo2 = new ColorInfo();
                colorInfo2.id = comparisonHistory.sampleColorId;
                colorInfo2.createMethod = cursorQuery.getInt(cursorQuery.getColumnIndex("sci_create_method"));
                colorInfo2.favorite = cursorQuery.getInt(cursorQuery.getColumnIndex("sci_favorite"));
                colorInfo2.measurementHistoryId = ColorCodec.getLong(cursorQuery, "sci_measurement_history_id");
                colorInfo2.colorSampleDetailId = ColorCodec.getLong(cursorQuery, "sci_color_sample_detail_id");
                colorInfo2.createdColorInfoId = ColorCodec.getLong(cursorQuery, "sci_created_color_info_id");
                colorInfo2.registeredDatetime = cursorQuery.getString(cursorQuery.getColumnIndex("sci_registered_datetime"));
                colorInfo2.portCid = cursorQuery.getString(cursorQuery.getColumnIndex("sci_port_cid"));
                ComparisonEntry comparisonEntry = new ComparisonEntry();
                comparisonEntry.history = comparisonHistory;
                comparisonEntry.baseColor = colorInfo;
                comparisonEntry.sampleColor = colorInfo2;
                arrayList.add(comparisonEntry);
            } while (cursorQuery.moveToNext());
            cursorQuery.close();
        } else if (cursorQuery != null) {
            cursorQuery.close();
        }
        ArrayList arrayList2 = new ArrayList();
        for (ComparisonEntry comparisonEntry2 : arrayList) {
            ColorInfo baseColor = comparisonEntry2.baseColor;
            // Both colors are rebuilt with the current converter and observer angle, not those in
            // force when they were measured. The exported difference therefore follows the current
            // settings.
            ColorInfoIdsAndPhotos baseEntry = ColorDatabase.buildColorEntry(baseColor, baseColor.colorSampleDetailId, comparisonEntry2.history.baseColorMFactor, AppScope.current().state.colorSettings.converter.code, AppScope.current().state.colorSettings.observerAngle.code);
            ColorInfo sampleColor = comparisonEntry2.sampleColor;
            ColorInfoIdsAndPhotos sampleEntry = ColorDatabase.buildColorEntry(sampleColor, sampleColor.colorSampleDetailId, comparisonEntry2.history.sampleColorMFactor, AppScope.current().state.colorSettings.converter.code, AppScope.current().state.colorSettings.observerAngle.code);
            ColorDatabase.parseDateTime(comparisonEntry2.history.updateDatetime);
            int historyId = comparisonEntry2.history.id;
            ColorEntry colorEntry = (ColorEntry) baseEntry.color;
            ColorEntry colorEntry2 = (ColorEntry) sampleEntry.color;
            ExportRow row = android.support.v4.media.session.a_2.J(sampleEntry, 2,
                    android.support.v4.media.session.a_2.J(baseEntry, 1, new ExportRow()));
            row.category = "Comparison";
            row.illuminant = AppScope.current().state.colorSettings.converter.toString();
            row.environmentInfo = android.support.v4.media.session.a_2.w();
            row.systemInfo = android.support.v4.media.session.a_2.v();
            ColorConditions colorConditions = AppScope.current().state.colorSettings.conditions;
            ColorModeConverter colorModeConverter = AppScope.current().state.colorSettings.converter;
            ObserverAngle observerAngle = AppScope.current().state.colorSettings.observerAngle;
            row.difference = String.valueOf(colorEntry.e(colorModeConverter, observerAngle).a(colorEntry2.e(colorModeConverter, observerAngle), colorConditions));
            arrayList2.add(row);
        }
        // Nothing is exported when no rows matched.
        if (!arrayList2.isEmpty()) {
            android.support.v4.media.session.a_2.V(title, (ExportRow[]) arrayList2.toArray(new ExportRow[arrayList2.size()]));
        }
    }

    private final void handleNothing(ActionMenu menu) {
    }

    /**
     * Kind 6 allocates the class without running a constructor. Kind 7 builds an EnumMap. All
     * other kinds call the target's no-arg constructor.
     */
    @Override
    public Object newInstance() {
        switch (this.kind) {
            case 6:
                Class typeToken = (Class) this.target;
                try {
                    return InstanceAllocator.INSTANCE.allocate(typeToken);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + typeToken + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            case 7:
                Type type = (Type) this.target;
                // A raw EnumMap or a key argument that is not a plain Class, such as a wildcard or
                // type variable, gives no enum class to build from.
                if (!(type instanceof ParameterizedType)) {
                    throw new TypeException("Invalid EnumMap type: " + type.toString());
                }
                Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (keyType instanceof Class) {
                    return new EnumMap((Class) keyType);
                }
                throw new TypeException("Invalid EnumMap type: " + type.toString());
            default:
                Constructor<?> constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Failed to invoke constructor '" + ConstructorNames.describe(constructor) + "' with no args", e2);
                } catch (InvocationTargetException e3) {
                    // The constructor's own exception is reported as the cause, not the reflective
                    // wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + ConstructorNames.describe(constructor) + "' with no args", e3.getCause());
                } catch (IllegalAccessException e4) {
                    ReflectionHelper helper = ConstructorNames.helper;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e4);
                }
        }
    }

    @Override
    public boolean matches(View view) {
        switch (this.kind) {
            case 4:
                // Kind 4 moves to the page after the view's current one, with animation, and
                // always reports a match.
                int next = ((ViewPager2) view).getCurrentItem() + 1;
                ViewPager2 viewPager2 = (ViewPager2) ((ColorGroupRecords) this.target).viewPager;
                if (viewPager2.s) {
                    viewPager2.c(next, true);
                }
                return true;
            default:
                DrawerLayout drawerLayout = (DrawerLayout) this.target;
                drawerLayout.getClass();
                if (!DrawerLayout.j(view) || drawerLayout.g(view) == 2) {
                    return false;
                }
                drawerLayout.b(view);
                return true;
        }
    }

    /**
     * Requires kind 20. Builds a primitive set from every ENABLED key, grouped by output prefix.
     * It fails if there are no enabled keys, if an enabled key has no data or an unknown prefix,
     * or if the primary rule below is broken. Disabled keys are skipped without any checks.
     */
    public Object wrapPrimitive(Class cls) {
        try {
            PrimitiveWrapper wrapper = (PrimitiveWrapper) PrimitiveRegistry.wrappers.get(cls);
            Class inputClass = wrapper == null ? null : wrapper.getInputClass();
            if (inputClass == null) {
                throw new GeneralSecurityException("No wrapper found for ".concat(cls.getName()));
            }
            int marker = KeysetInfo.marker;
            KeysetContainer keysetContainer = (KeysetContainer) this.target;
            int primaryKeyId = keysetContainer.getPrimaryKeyId();
            Iterator keyIterator = keysetContainer.getKeyList().iterator();
            boolean allPublic = true;
            int enabledCount = 0;
            boolean hasPrimary = false;
            KeyStatus keyStatus;
            // keyStatus is assigned ENABLED before the break, so it still holds ENABLED when the
            // loop ends. The second loop relies on that to select the same keys.
            while (true) {
                boolean hasNext = keyIterator.hasNext();
                keyStatus = KeyStatus.ENABLED;
                if (!hasNext) {
                    break;
                }
                KeyEntry keyEntry2 = (KeyEntry) keyIterator.next();
                if (keyEntry2.getStatus() != keyStatus) {
                    continue;
                }
                if (!keyEntry2.hasKeyData()) {
                    throw new GeneralSecurityException(String.format("key %d has no key data", Integer.valueOf(keyEntry2.getKeyId())));
                }
                if (keyEntry2.getOutputPrefixType() == OutputPrefix.UNKNOWN_PREFIX) {
                    throw new GeneralSecurityException(String.format("key %d has unknown prefix", Integer.valueOf(keyEntry2.getKeyId())));
                }
                if (keyEntry2.getStatus() == KeyStatus.UNKNOWN_STATUS) {
                    throw new GeneralSecurityException(String.format("key %d has unknown status", Integer.valueOf(keyEntry2.getKeyId())));
                }
                // Only ENABLED keys count toward the primary. A disabled key carrying the primary
                // id is ignored, and two enabled keys with that id are rejected.
                if (keyEntry2.getKeyId() == primaryKeyId) {
                    if (hasPrimary) {
                        throw new GeneralSecurityException("keyset contains multiple primary keys");
                    }
                    hasPrimary = true;
                }
                if (keyEntry2.getKeyData().getKeyMaterialType() != KeyMaterialType.ASYMMETRIC_PUBLIC) {
                    allPublic = false;
                }
                enabledCount++;
            }
            if (enabledCount == 0) {
                throw new GeneralSecurityException("keyset must contain at least one ENABLED key");
            }
            // A keyset without a primary passes only when every enabled key is ASYMMETRIC_PUBLIC.
            if (!hasPrimary && !allPublic) {
                throw new GeneralSecurityException("keyset doesn't contain a valid primary key");
            }
            PrimitiveCollection collection = new PrimitiveCollection(inputClass);
            for (KeyEntry keyEntry : (List<KeyEntry>) keysetContainer.getKeyList()) {
                if (keyEntry.getStatus() == keyStatus) {
                    Object primitive = PrimitiveRegistry.getPrimitive(keyEntry.getKeyData().getTypeUrl(), keyEntry.getKeyData().getValue(), inputClass);
                    if (keyEntry.getStatus() != keyStatus) {
                        throw new GeneralSecurityException("only ENABLED key is allowed");
                    }
                    // The five-byte prefix is a marker byte followed by the key id as a big-endian
                    // int, ByteBuffer's default order. Key id 0x12345678 under ordinal 1 gives 01
                    // 12 34 56 78, and under ordinal 2 or 4 gives 00 12 34 56 78. Ordinal 3 uses
                    // the shared empty prefix.
                    int ordinal = keyEntry.getOutputPrefixType().ordinal();
                    byte[] prefix;
                    if (ordinal == 1) {
                        prefix = ByteBuffer.allocate(5).put((byte) 1).putInt(keyEntry.getKeyId()).array();
                    } else if (ordinal == 2) {
                        prefix = ByteBuffer.allocate(5).put((byte) 0).putInt(keyEntry.getKeyId()).array();
                    } else if (ordinal == 3) {
                        prefix = OutputPrefixes.EMPTY;
                    } else if (ordinal == 4) {
                        prefix = ByteBuffer.allocate(5).put((byte) 0).putInt(keyEntry.getKeyId()).array();
                    } else {
                        throw new GeneralSecurityException("unknown output prefix type");
                    }
                    PrimitiveEntry entry = new PrimitiveEntry(primitive, prefix, keyEntry.getStatus(), keyEntry.getOutputPrefixType());
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(entry);
                    byte[] identifier = entry.getIdentifier();
                    PrefixKey prefixKey = new PrefixKey(identifier);
                    ConcurrentHashMap entries = (ConcurrentHashMap) collection.entries;
                    // Entries sharing an identifier are kept in insertion order. The list is
                    // replaced, never mutated, so a reader holding an earlier list never sees it
                    // change.
                    List previous = (List) entries.put(prefixKey, Collections.unmodifiableList(arrayList));
                    if (previous != null) {
                        ArrayList arrayList2 = new ArrayList();
                        arrayList2.addAll(previous);
                        arrayList2.add(entry);
                        entries.put(prefixKey, Collections.unmodifiableList(arrayList2));
                    }
                    // This check only works because the entry was put into the collection just
                    // above. Moving it earlier would fail the "not held" check.
                    if (keyEntry.getKeyId() == keysetContainer.getPrimaryKeyId()) {
                        if (entry.status != keyStatus) {
                            throw new IllegalArgumentException("the primary entry has to be ENABLED");
                        }
                        if (collection.getEntries(entry.getIdentifier()).isEmpty()) {
                            throw new IllegalArgumentException("the primary entry cannot be set to an entry which is not held by this primitive set");
                        }
                        collection.primary = entry;
                    }
                }
            }
            // The wrapper is looked up again by cls. Its input class must equal the class the
            // collection was built with from the first lookup.
            PrimitiveWrapper wrapper2 = (PrimitiveWrapper) PrimitiveRegistry.wrappers.get(cls);
            Class primitiveClass = (Class) collection.primitiveClass;
            if (wrapper2 == null) {
                throw new GeneralSecurityException("No wrapper found for ".concat(primitiveClass.getName()));
            }
            if (!wrapper2.getInputClass().equals(primitiveClass)) {
                throw new GeneralSecurityException("Wrong input primitive class, expected " + wrapper2.getInputClass() + ", got " + primitiveClass);
            }
            return wrapper2.wrap(collection);
        } catch (Throwable thrown) {
            // Passes GeneralSecurityException and other checked exceptions through unchanged, even
            // though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void accept(Object client, Object source) throws RemoteException {
        com.google.android.gms.common.internal.f_2 gmsClient = (ServiceClient) client;
        TaskCompletionSource completionSource = (TaskCompletionSource) source;
        zaa service = (ServiceProxy) gmsClient.getService();
        Parcel parcel = service.zaa();
        zac.zac(parcel, (com.google.android.gms.common.internal.w_2) this.target);
        // A RemoteException propagates before the task is completed. On success the task completes
        // with null.
        service.zad(1, parcel);
        completionSource.setResult(null);
    }

    @Override
    public void onResult(Object obj) {
        // The value is ignored; completion alone finishes the activity.
        Void result = (Void) obj;
        SignInHubActivity signInHubActivity = (SignInHubActivity) this.target;
        signInHubActivity.setResult(signInHubActivity.d, signInHubActivity.e);
        signInHubActivity.finish();
    }

    @Override
    public void onReset() {
    }

    @Override
    public SignInLoader createLoader() {
        SignInHubActivity signInHubActivity = (SignInHubActivity) this.target;
        Set clients = com.google.android.gms.common.api.o.a;
        synchronized (clients) {
        }
        return new SignInLoader(signInHubActivity, clients);
    }

    @Override
    public void onMessage(int what) {
        DeviceController deviceController = (DeviceController) this.target;
        // Without a listener every message is dropped, including the close message, so the library
        // stays open.
        if (deviceController.listener == null) {
            return;
        }
        // The library is closed only if this controller opened it, and the flag is reset so the
        // close happens once.
        if (what == 160) {
            MunsellLib.getInstance().unregisterCallback();
            if (deviceController.opened) {
                MunsellLib.getInstance().close();
                deviceController.opened = false;
            }
            DeviceController.measuring = false;
            deviceController.listener.onEvent(16, new CommandResult(2, null));
            return;
        }
        if (what == 196) {
            DeviceInfo deviceInfo = DeviceController.currentDeviceInfo();
            DeviceStatus deviceStatus = DeviceController.readStatus(deviceController);
            CommandResult commandResult = new CommandResult(deviceStatus);
            deviceController.listener.onDeviceInfo(deviceInfo, commandResult);
            return;
        }
        if (what == 194) {
            long currentTimeMillis = System.currentTimeMillis();
            // Ignores triggers arriving within 1.5 seconds of the previous one.
            boolean debounced = currentTimeMillis > DeviceController.timestamp + 1500;
            DeviceController.timestamp = currentTimeMillis;
            // A trigger is also dropped while a measurement is in progress.
            if (debounced && !DeviceController.measuring) {
                EPSPMColorMeasurementSettings settings = new EPSPMColorMeasurementSettings();
                int colorMeasurementMode = MunsellLib.getInstance().getColorMeasurementMode(settings);
                if (colorMeasurementMode == 0) {
                    ComparisonType lineCompareScan = ComparisonType.LineCompareScan;
                    if (settings.groupNo > 1) {
                        int method = settings.measurementMethod;
                        if (method == 3 || method == 4 || method == 5) {
                            int hardwareId = deviceController.lineNumber;
                            // A configured line number wins. Otherwise the hardware id comes from
                            // the group whose slot matches groupNo. With no match it stays 0, and
                            // the listener gets a null group.
                            if (hardwareId <= 0) {
                                EPSPMMeasurementGroups groups = new EPSPMMeasurementGroups();
                                int groupInformation = MunsellLib.getInstance().getGroupInformation(groups);
                                // A failed group query is reported as a result, and no trigger is
                                // sent.
                                if (groupInformation != 0) {
                                    deviceController.notifyResult(new CommandResult(groupInformation));
                                    return;
                                }
                                hardwareId = 0;
                                for (EPSPMMeasurementGroup group : groups.groups) {
                                    if (group.slotNo == settings.groupNo) {
                                        hardwareId = group.hardwareId;
                                        break;
                                    }
                                }
                            }
                            ColorGroup colorGroup = hardwareId > 0 ? ColorDatabase.loadColorGroupByHardwareId(hardwareId) : null;
                            DeviceListener listener = deviceController.listener;
                            int groupMethod = settings.measurementMethod;
                            ComparisonType comparisonType = null;
                            for (ComparisonType candidate : ComparisonType.values()) {
                                if (candidate.method == groupMethod) {
                                    comparisonType = candidate;
                                    break;
                                }
                            }
                            // Method 7 with no matching ComparisonType falls back to
                            // LineCompareScan. Any other unmatched method passes null to the
                            // listener.
                            if (comparisonType == null && groupMethod == 7) {
                                comparisonType = lineCompareScan;
                            }
                            listener.onMeasurementTrigger(comparisonType, colorGroup, settings.startPatchNo);
                            return;
                        }
                    }
                    DeviceListener listener2 = deviceController.listener;
                    int singleMethod = settings.measurementMethod;
                    ComparisonType comparisonType3 = null;
                    for (ComparisonType candidate : ComparisonType.values()) {
                        if (candidate.method == singleMethod) {
                            comparisonType3 = candidate;
                            break;
                        }
                    }
                    if (comparisonType3 == null && singleMethod == 7) {
                        comparisonType3 = lineCompareScan;
                    }
                    listener2.onMeasurementTrigger(comparisonType3, null, settings.startPatchNo);
                    return;
                }
                // A nonzero mode query clears the measuring flag so the next trigger is not
                // blocked, then reports the code.
                DeviceController.measuring = false;
                deviceController.notifyResult(new CommandResult(colorMeasurementMode));
            }
        }
    }

    @Override
    public void onMenuChanged(ActionMenu menu) {
        switch (this.kind) {
            // Kind 5 ignores menu changes.
            case 5:
                break;
            default:
                ToolbarMenuHost host = (ToolbarMenuHost) this.target;
                // Acts as a toggle. An open overflow is reported closed. Otherwise the panel opens
                // only if onPreparePanel agrees.
                if (host.decorToolbar.toolbar.isOverflowMenuShowing()) {
                    host.windowCallback.onPanelClosed(108, menu);
                } else if (host.windowCallback.onPreparePanel(0, null, menu)) {
                    host.windowCallback.onMenuOpened(108, menu);
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemSelected(ActionMenu menu, MenuItem menuItem) {
        switch (this.kind) {
            case 5:
                ItemSelectedListener itemSelectedListener = ((BottomNavigationView) this.target).e;
                if (itemSelectedListener == null) {
                    return false;
                }
                TopActivity topActivity = (TopActivity) itemSelectedListener;
                int itemId = menuItem.getItemId();
                BackendCommand selected = null;
                for (BackendCommand backendCommand : BackendCommand.values()) {
                    if (backendCommand.getItemId() == itemId) {
                        selected = backendCommand;
                        break;
                    }
                }
                // An unknown menu id maps to FALLBACK, which matches no page and returns true
                // below.
                if (selected == null) {
                    selected = BackendCommand.FALLBACK;
                }
                ViewPager2 viewPager2 = (ViewPager2) topActivity.findViewById(R.id.viewPager);
                ImageButton imageButton = (ImageButton) topActivity.findViewById(R.id.buttonKeepMunsellValue);
                // While scanning, the selection is consumed without changing page.
                if (!ScanState.INSTANCE.scanning) {
                    boolean sessionActive = Boolean.TRUE.equals(topActivity.viewModel.session.getValue());
                    ErrorCode comparison = BackendCommand.COLOR_COMPARISON;
                    // With no active session and a connected device, a visible non-single
                    // MeasurementFragment asks for confirmation first. The only exception is a
                    // switch to comparison, which goes ahead.
                    if (!sessionActive) {
                        Connection connection = ConnectionManager.INSTANCE.connection;
                        if (connection != null && connection.connected) {
                            for (Fragment fragment : (List<Fragment>) topActivity.getSupportFragmentManager().c.f()) {
                                if (!(fragment instanceof MeasurementFragment)) {
                                    continue;
                                }
                                MeasurementFragment measurementFragment = (MeasurementFragment) fragment;
                                if (measurementFragment.getMode() != MeasurementMode.SINGLE && measurementFragment.isVisible() && selected != comparison) {
                                    topActivity.showConfirmDialog(topActivity.getString(R.string.dialog_connected_device_other_message), 512, selected);
                                    return true;
                                }
                            }
                        }
                    }
                    // The connection is reset before any page switch.
                    ConnectionManager.INSTANCE.reset();
                    // Measurement and comparison are pages 0 and 1 and show the keep button
                    // (VISIBLE). History and sample book are pages 2 and 3 and hide it (GONE).
                    if (selected == BackendCommand.COLOR_MEASUREMENT) {
                        imageButton.setVisibility(0);
                        viewPager2.b(0, false);
                        return false;
                    }
                    if (selected == comparison) {
                        imageButton.setVisibility(0);
                        viewPager2.b(1, false);
                        return false;
                    }
                    if (selected == BackendCommand.COLOR_SCAN_HISTORY) {
                        imageButton.setVisibility(8);
                        viewPager2.b(2, false);
                        return false;
                    }
                    if (selected == BackendCommand.COLOR_SAMPLE_BOOK) {
                        imageButton.setVisibility(8);
                        viewPager2.b(3, false);
                        return false;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        FontTextHelper fontTextHelper = (FontTextHelper) this.target;
        if (fontTextHelper.applyTypeface(typeface)) {
            fontTextHelper.refresh(false);
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    public ColorValue2[] createHarmonicColors(int count) {
        ColorValue2 colorValue = (ColorValue2) this.target;
        ColorSpectrumPair colorSpace = colorValue.colorSpace;
        int converterCode = colorSpace.converter.code;
        int observerCode = colorSpace.observerAngle.code;
        // Only L*, a* and b* are sent; the converter and observer come from the value's color
        // space.
        double[] lab = {colorValue.lightness, colorValue.aStar, colorValue.bStar};
        double[] harmonics = new double[9];
        int harmonicLab = MunsellLib.getInstance().createHarmonicLab(lab, harmonics, count, converterCode, observerCode);
        // The buffer holds 9 doubles, three Lab triples, so a returned count above 3 would index
        // past it. A negative count throws when the array is allocated.
        ColorValue2[] colorValue2Arr = new ColorValue2[harmonicLab];
        for (int index = 0; index < harmonicLab; index++) {
            // Triple i starts at i*3; for example, index 2 reads elements 6, 7 and 8.
            int offset = index * 3;
            colorValue2Arr[index] = new ColorValue2(harmonics[offset], harmonics[offset + 1], harmonics[offset + 2], new ColorSpectrumPair(colorValue.colorSpace.converter, colorValue.colorSpace.observerAngle));
        }
        return colorValue2Arr;
    }

    @Override
    public Result build() {
        return new Result(new ColorStoreAdapter(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * Requires kind 19. The format is validated before a key is created, so an invalid format
     * never produces a key. A proto parse failure becomes GeneralSecurityException.
     */
    public Keyset serializeKeyset(com.google.crypto.tink.shaded.protobuf.j_2 serializedFormat) throws GeneralSecurityException {
        KeyTypeManager keyTypeManager = (KeyTypeManager) this.target;
        try {
            KeyFactory keyFactory = keyTypeManager.keyFactory();
            com.google.crypto.tink.shaded.protobuf.a_2 keyFormat = keyFactory.parseKeyFormat(serializedFormat);
            keyFactory.validateKeyFormat(keyFormat);
            com.google.crypto.tink.shaded.protobuf.a_2 key = (com.google.crypto.tink.shaded.protobuf.a_2) keyFactory.createKey(keyFormat);
            x_2 builder = Keyset.newBuilder();
            String typeUrl = keyTypeManager.getKeyType();
            builder.c();
            Keyset.setTypeUrl((Keyset) builder.b, typeUrl);
            com.google.crypto.tink.shaded.protobuf.i_2 value;
            try {
                int size = key.a();
                byte[] bytes = new byte[size];
                m_2 output = new m_2(bytes, size);
                key.d(output);
                if (output.c - output.d != 0) {
                    throw new IllegalStateException("Did not write as much data as expected.");
                }
                value = new com.google.crypto.tink.shaded.protobuf.i_2(bytes);
            } catch (IOException e) {
                throw new RuntimeException(key.b("ByteString"), e);
            }
            builder.c();
            Keyset.setValue((Keyset) builder.b, value);
            KeyMaterialType keyMaterialType = KeyMaterialType.SYMMETRIC;
            // Kinds 5 and 6 give REMOTE. Every other value, including unknown ones, stays
            // SYMMETRIC.
            switch (keyTypeManager.keyMaterialKind) {
                case 5:
                case 6:
                    keyMaterialType = KeyMaterialType.REMOTE;
                    break;
            }
            builder.c();
            Keyset.setKeyMaterialType((Keyset) builder.b, keyMaterialType);
            return (Keyset) builder.a();
        } catch (InvalidProtocolBufferException e) {
            throw new GeneralSecurityException("Unexpected proto", e);
        }
    }

    /**
     * Kind 20 prints the keyset description; every other kind uses the default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 20:
                return KeysetInfo.describe((KeysetContainer) this.target).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Requires kind 0. Clearing runs under the palette's lock. apply() only starts the write, so
     * the file may be written after this returns.
     */
    public synchronized void clearPreferences() {
        ReentrantLock reentrantLock;
        ColorPaletteCallback colorPaletteCallback = (ColorPaletteCallback) this.target;
        reentrantLock = colorPaletteCallback.lock;
        reentrantLock.lock();
        try {
            colorPaletteCallback.preferences.edit().clear().apply();
        } finally {
            reentrantLock.unlock();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
