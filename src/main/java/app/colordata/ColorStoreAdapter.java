package app.colordata;

import A0.G_2;

import H3.r_2;

import J3.n_2;

import app.database.ColorGroupContract;
import app.database.ColorInfoColorGroupContract;
import app.database.ColorInfoRelationContract;

import app.database.model.ColorGroup;
import app.database.model.ColorInfo;
import app.rows.ColorInfo2;
import app.database.model.ColorPatchRecord;
import app.database.model.ColorRecord;
import app.database.model.LabColor;

import app.wrapper.MultiTypeHolder;

import app.colormodel.ColorComponent;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;
import app.colormodel.ScanData;

import app.colorimetry.ColorEntry;
import app.colorimetry.ColorGroupEntry;
import app.colorimetry.ColorName;
import app.colorimetry.LightnessChroma;
import app.colorimetry.PictureFile;
import app.colorimetry.SearchFilter;

import app.measurement.MeasurementMode;

import Q.T_2;
import Q.e_2;
import Q.n0_2;
import Q.r0_2;
import Q.t_2;

import R.o;

import Z2.k_2;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.colordb.ColorDatabase;

import com.epson.pelronex.PelroNexStore;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;
import com.epson.munselllib.ble.BleListener;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.SplashActivity;
import com.google.crypto.tink.shaded.protobuf.x_2;

import app.color.ui.ColorTextFormatter;

import app.torrevo.N_2;
import app.torrevo.Q_2;
import app.torrevo.V_2;
import app.torrevo.W_2;
import app.torrevo.h0_2;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.stream.Collectors;

/**
 * One class serves many unrelated roles, and kind picks the role. The payload's type depends on
 * kind, for example a ContentInfo for 12, a SearchFilter array for 11 or a key template for 21.
 * Each method casts payload to its own expected type, so calling a method meant for another kind
 * throws ClassCastException.
 */
public class ColorStoreAdapter implements t_2, J2.a_2, o, n_2, e_2, c.b_2, BleListener {
   public static volatile ColorStoreAdapter sharedInstance;
   public static ColorStoreAdapter fallbackInstance;
   public static final int DEFAULT_KIND = 0;
   public final int kind;
   public Object payload;

   public ColorStoreAdapter(int kind, boolean flag) {
      this.kind = kind;
   }

   public ColorStoreAdapter(Object payload, int kind) {
      this.kind = kind;
      this.payload = payload;
   }

   public ColorStoreAdapter(ConstraintLayout layout, Button button) {
      this.kind = 19;
      this.payload = button;
   }

   /**
    * Binds the sign-in start screen (layout_site): its ConstraintLayout root and its button.
    */
   public static ColorStoreAdapter bind(View view) {
      return new ColorStoreAdapter((ConstraintLayout) view,
            (Button) androidx.core.view.ViewCompat.requireViewById(view, com.epson.port.R.id.port_site_button));
   }

   /**
    * Each kind gets its own payload: 10 an Object, 11 an empty filter array, 14 four group slots
    * read from the device, 16 an R.g, 25 a deque, and every other kind a HashSet.
    */
   public ColorStoreAdapter(int kind) {
      this.kind = kind;
      switch (kind) {
      case 10:
         this.payload = new Object();
         new Handler(Looper.getMainLooper(), new O2.e_2(this, 0));
         return;
      case 11:
         this.payload = new SearchFilter[0];
         return;
      case 14: {
         // Fills the four slots with the device's groups, storing groups not yet known locally
         ColorGroupEntry[] slots = new ColorGroupEntry[4];
         this.payload = slots;
         Arrays.fill(slots, null);
         EPSPMMeasurementGroups groups = new EPSPMMeasurementGroups();
         MunsellLib.getInstance().getGroupInformation(groups);
         EPSPMMeasurementGroup[] groupArray = groups.groups;
         if (groupArray != null && groupArray.length > 0) {
            for (int i = 0; i < groupArray.length; i++) {
               EPSPMMeasurementGroup group = groupArray[i];
               if (group != null) {
                  int hardwareId = group.hardwareId;
                  // Slot numbers are 1-based, and only slots above 1 with a positive hardware id
                  // are filled. Slot index 0 therefore stays null. A slotNo above 4 would index
                  // past the four-slot array.
                  if (hardwareId > 0 && group.slotNo > 1) {
                     ColorGroupEntry existing = ColorDatabase.findGroupByHardwareId(hardwareId);
                     ColorGroupEntry[] payloadSlots = (ColorGroupEntry[]) this.payload;
                     if (existing != null) {
                        payloadSlots[group.slotNo - 1] = existing;
                     } else {
                        Date now = new Date();
                        ColorGroup groupRow = new ColorGroup();
                        groupRow.name = group.groupName;
                        groupRow.hardwareId = group.hardwareId;
                        groupRow.note = null;
                        groupRow.mFactor = group.mFactor;
                        groupRow.groupType = 1;
                        groupRow.lightSource = group.lightSource;
                        groupRow.viewingAngle = group.viewingAngle;
                        groupRow.colorDiffFormula = group.colorDiffFormula;
                        groupRow.colorDiffThreshold = group.colorDiffThreshold;
                        groupRow.memo = null;
                        groupRow.registeredDatetime = ColorDatabase.formatDate(now);
                        groupRow.deletedDatetime = null;
                        groupRow.updatedDatetime = null;
                        // The group row and all of its Lab colors are written inside one
                        // transaction, so a partly copied group is not left committed.
                        ColorDatabaseHelper.beginTransaction();
                        int groupId = ColorDatabaseHelper.insertGroup(groupRow);
                        int labIndex = 0;
                        while (labIndex < group.labsNum) {
                           ColorInfo info = new ColorInfo();
                           info.colorType = 2;
                           info.checked = 0;
                           info.registeredDatetime = ColorDatabase.formatDate(now);
                           LabColor lab = new LabColor();
                           double[] labs = group.labs;
                           // Lab values are packed three per color. Color 2 reads labs[6], labs[7]
                           // and labs[8].
                           int offset = labIndex * 3;
                           lab.lStar = labs[offset];
                           lab.aStar = labs[offset + 1];
                           lab.bStar = labs[offset + 2];
                           lab.lightSource = group.lightSource;
                           lab.viewingAngle = group.viewingAngle;
                           lab.mFactor = 1;
                           int colorInfoId = ColorDatabase.insertLabColor(lab, info);
                           // The counter is incremented before it is stored, so order_number
                           // starts at 1.
                           labIndex++;
                           ContentResolver resolver = MultiTypeHolder.appContext().getContentResolver();
                           ContentValues values = new ContentValues();
                           values.put("color_group_id", Integer.valueOf(groupId));
                           values.put("color_info_id", Integer.valueOf(colorInfoId));
                           values.put("order_number", Integer.valueOf(labIndex));
                           Uri uri = resolver.insert(ColorInfoColorGroupContract.CONTENT_URI, values);
                           if (uri != null && ContentUris.parseId(uri) > 0L) {
                              ContentUris.parseId(uri);
                           }

                           ContentResolver relationResolver = MultiTypeHolder.appContext().getContentResolver();
                           ContentValues relationValues = new ContentValues();
                           relationValues.put("relation_type", Integer.valueOf(3));
                           relationValues.put("color_info_id", Integer.valueOf(colorInfoId));
                           Uri relationUri = relationResolver.insert(ColorInfoRelationContract.CONTENT_URI, relationValues);
                           if (relationUri != null && ContentUris.parseId(relationUri) > 0L) {
                              ContentUris.parseId(relationUri);
                           }
                        }

                        ColorDatabaseHelper.endTransaction();
                        // The group is read back by its new id so the slot holds the stored entry
                        // rather than the device copy.
                        payloadSlots[group.slotNo - 1] = ColorDatabase.findGroup(groupId);
                     }
                  }
               }
            }
         }
         return;
      }
      case 16:
         this.payload = new R.g(this);
         return;
      case 25:
         this.payload = new LinkedBlockingDeque<>();
         return;
      default:
         this.payload = new HashSet<>();
         return;
      }
   }

   public ColorStoreAdapter(Handler handler) {
      this.kind = 7;
      this.payload = new I0.f_2(handler, 0);
   }

   public ColorStoreAdapter(ContentInfo info) {
      this.kind = 12;
      info.getClass();
      this.payload = (ContentInfo) info;
   }

   public static ColorInfo toColorInfoRow(ColorEntry entry) {
      ColorInfo info = new ColorInfo();
      info.colorType = q0.a_2.c(entry.colorType);
      // The boolean is stored as 1 for true and 0 for false.
      info.checked = entry.checked ? 1 : 0;
      info.registeredDatetime = ColorDatabase.formatDate(entry.registeredDate);
      info.note = entry.note;
      return info;
   }

   public static LabColor toLabRow(ColorEntry entry) {
      LabColor lab = new LabColor();
      ColorValue2 value = entry.lab;
      lab.lStar = value.lStar;
      lab.aStar = value.aStar;
      lab.bStar = value.bStar;
      ColorSpectrumPair condition = value.condition;
      lab.lightSource = condition.illuminant.code;
      lab.viewingAngle = condition.observer.code;
      lab.mFactor = entry.mFactor;
      return lab;
   }

   /**
    * Converts a stored group into the device's group layout for the given slot. A group without a
    * positive hardware id is given a fresh unused one.
    */
   public static EPSPMMeasurementGroup toMeasurementGroup(int slotNo, ColorGroupEntry groupEntry) {
      EPSPMMeasurementGroup group = new EPSPMMeasurementGroup();
      if (groupEntry != null) {
         group.groupId = groupEntry.id;
         Integer storedHardwareId = groupEntry.hardwareId;
         int hardwareId;
         if (storedHardwareId != null && storedHardwareId.intValue() > 0) {
            hardwareId = groupEntry.hardwareId;
         } else {
            // Picks a hardware id that no stored group uses yet
            String[] args;
            Uri uri;
            do {
               args = new String[1];
               // nextInt(65534) + 1 yields 1 to 65534 inclusive, so 0 is never chosen. Drawing
               // repeats until no stored group uses the id. The chosen id is only written into the
               // device group here, not back to the stored group.
               hardwareId = new Random().nextInt(65534) + 1;
               uri = ColorGroupContract.CONTENT_URI;
               args[0] = String.valueOf(hardwareId);
            } while (ColorDatabaseHelper.count(uri, "hardware_id = ?", args) != 0);
         }

         group.hardwareId = hardwareId;
         // Cuts the group name to at most 42 UTF-8 bytes
         String name = groupEntry.name;
         int byteCount = 0;
         for (int i = 0; i < name.length(); i++) {
            byteCount += name.substring(i, i + 1).getBytes(StandardCharsets.UTF_8).length;
            if (byteCount > 42) {
               name = name.substring(0, i);
               break;
            }
         }

         group.groupName = name;
         group.slotNo = slotNo;
         group.patchBorder = 1;
         // The mFactor, lightSource, viewingAngle and colorDiffFormula fields are all
         // dereferenced, so each must be non-null here.
         group.mFactor = groupEntry.mFactor.code;
         group.lightSource = groupEntry.lightSource.code;
         group.viewingAngle = groupEntry.viewingAngle.code;
         group.colorDiffFormula = groupEntry.colorDiffFormula.code;
         group.colorDiffThreshold = groupEntry.colorDiffThreshold;
         group.groupControl = 2;
         ColorEntry[] entries = groupEntry.getEntries();
         if (entries != null) {
            // Three doubles per entry are written into the group's existing labs array, which must
            // hold at least 3 × entries.length values.
            group.labsNum = entries.length;

            for (int i = 0; i < entries.length; i++) {
               ColorValue2 value = entries[i].toLab();
               double[] labs = group.labs;
               int offset = i * 3;
               labs[offset] = value.lStar;
               labs[offset + 1] = value.aStar;
               labs[offset + 2] = value.bStar;
            }
         }

         return group;
      }

      // A null group produces a slot-only record with groupControl 1. A filled group uses
      // groupControl 2.
      group.slotNo = slotNo;
      group.groupControl = 1;
      return group;
   }

   public static ColorRecord toGroupRow(ColorEntry entry) {
      ColorRecord record = new ColorRecord();
      record.timestamp = entry.scanData.timestamp;
      String[] args = {entry.deviceInfo.serial};
      Double missing = null;
      ArrayList devices = ColorDatabaseHelper.queryDevices("serial = ?", args, null);
      // When no device row matches the serial, the record stores -1 as its device id. Readers
      // treat any id at or below 0 as unknown.
      record.deviceId = devices.size() > 0 ? ((ColorInfo2) devices.get(0)).id : -1;
      record.modeCode = entry.mode.code;
      ColorName deviceInfo = entry.deviceInfo;
      if (deviceInfo != null) {
         PictureFile picture = deviceInfo.picture;
         record.picturePath = picture != null ? picture.path : null;
         record.name = deviceInfo.name;
         LightnessChroma lightnessChroma = deviceInfo.lightnessChroma;
         record.lightness = lightnessChroma != null ? Double.valueOf(lightnessChroma.lightness) : null;
         LightnessChroma chromaSource = entry.deviceInfo.lightnessChroma;
         record.chroma = chromaSource != null ? Double.valueOf(chromaSource.chroma) : missing;
         record.remarks = entry.deviceInfo.remarks;
      } else {
         record.picturePath = null;
         record.name = null;
         record.lightness = null;
         record.chroma = null;
      }

      return record;
   }

   public static ColorPatchRecord[] toWavelengthRows(ColorComponent[] components) {
      ColorPatchRecord[] records = new ColorPatchRecord[components.length];

      for (int i = 0; i < components.length; i++) {
         ColorPatchRecord record = new ColorPatchRecord();
         records[i] = record;
         ColorComponent component = components[i];
         record.wavelength = component.wavelength;
         record.reflectance = component.value;
      }

      return records;
   }

   /**
    * Lab data takes precedence over scan data. If the entry has neither, only the stale picture is
    * removed.
    */
   public static void replaceMeasurement(int colorInfoId, ColorEntry entry) {
      // The stale picture is removed before the update, because the check compares against the
      // path still stored in the current row.
      deleteStaleFile(colorInfoId, entry);
      if (entry.lab != null) {
         ColorDatabase.updateLabColor(colorInfoId, toLabRow(entry), toColorInfoRow(entry));
      } else {
         ScanData scanData = entry.scanData;
         if (scanData != null) {
            ColorDatabase.updateSpectralColor(colorInfoId, toGroupRow(entry), toColorInfoRow(entry), toWavelengthRows(scanData.values));
         }
      }
   }

   /**
    * Same as replaceMeasurement, except that a spectral update also sets status 2 on every group
    * holding this color and saves each group. A Lab update leaves groups unchanged.
    */
   public static void saveMeasurementAndRefresh(int colorInfoId, ColorEntry entry) {
      deleteStaleFile(colorInfoId, entry);
      if (entry.lab != null) {
         ColorDatabase.updateLabColor(colorInfoId, toLabRow(entry), toColorInfoRow(entry));
      } else {
         ScanData scanData = entry.scanData;
         if (scanData != null) {
            ColorDatabase.updateSpectralColor(colorInfoId, toGroupRow(entry), toColorInfoRow(entry), toWavelengthRows(scanData.values));
            // Marks every group that contains this color as changed
            ArrayList affectedGroups = new ArrayList<>();
            ColorGroupEntry[] groups = ColorDatabase.findGroups("");
            if (groups != null) {
               List filtered = Arrays.stream(groups).filter(new C1.a_2(1)).collect(Collectors.toList());
               if (filtered != null && !filtered.isEmpty()) {
                  for (ColorGroupEntry group : (List<ColorGroupEntry>) filtered) {
                     ColorEntry[] entries = group.getEntries();
                     if (entries != null) {
                        List matches = Arrays.stream(entries).filter(new C1.n_2(colorInfoId, 4)).collect(Collectors.toList());
                        if (matches != null && !matches.isEmpty()) {
                           affectedGroups.add(group);
                        }
                     }
                  }
               }
            }

            affectedGroups.size();
            for (ColorGroupEntry group : (ArrayList<ColorGroupEntry>) affectedGroups) {
               int sortOrder = group.sortOrder;
               int groupId = group.id;
               group.status = 2;
               PelroNexStore.updateGroup(groupId, group);
            }
         }
      }
   }

   /**
    * Stamps the entry with the current time, then inserts the color and its type-0 relation in one
    * transaction. entry.id is set only on success. With neither Lab nor scan data, nothing is
    * stored and the id is unchanged.
    */
   public static void storeMeasurement(ColorEntry entry) {
      entry.registeredDate = new Date();
      int colorInfoId;
      if (entry.lab != null) {
         LabColor lab = toLabRow(entry);
         ColorInfo info = toColorInfoRow(entry);
         ColorDatabaseHelper.beginTransaction();
         colorInfoId = ColorDatabase.insertLabColor(lab, info);
         ColorDatabase.insertRelation(colorInfoId, 0);
         ColorDatabaseHelper.endTransaction();
      } else {
         ScanData scanData = entry.scanData;
         if (scanData == null) {
            return;
         }

         ColorRecord record = toGroupRow(entry);
         ColorInfo info = toColorInfoRow(entry);
         ColorPatchRecord[] patches = toWavelengthRows(scanData.values);
         ColorDatabaseHelper.beginTransaction();
         colorInfoId = ColorDatabase.insertSpectralColor(record, info, patches);
         ColorDatabase.insertRelation(colorInfoId, 0);
         ColorDatabaseHelper.endTransaction();
      }

      entry.id = colorInfoId;
   }

   public static ColorStoreAdapter createKeyTemplate(String typeUrl, byte[] value) {
      x_2 builder = Q_2.t();
      builder.c();
      Q_2.m((Q_2) builder.b, typeUrl);
      com.google.crypto.tink.shaded.protobuf.i_2 bytes = com.google.crypto.tink.shaded.protobuf.j_2.h(value, 0, value.length);
      builder.c();
      Q_2.n((Q_2) builder.b, bytes);
      // Ordinals 0 to 3 map to TINK, LEGACY, RAW and CRUNCHY. Any other ordinal throws.
      int prefixOrdinal = v.e_2.c(1);
      h0_2 prefixType;
      if (prefixOrdinal != 0) {
         if (prefixOrdinal != 1) {
            if (prefixOrdinal != 2) {
               if (prefixOrdinal != 3) {
                  throw new IllegalArgumentException("Unknown output prefix type");
               }
               prefixType = h0_2.CRUNCHY;
            } else {
               prefixType = h0_2.RAW;
            }
         } else {
            prefixType = h0_2.LEGACY;
         }
      } else {
         prefixType = h0_2.TINK;
      }

      builder.c();
      Q_2.o((Q_2) builder.b, prefixType);
      return new ColorStoreAdapter((Q_2) builder.a(), 21);
   }

   /**
    * Deletes the stored picture file unless the new entry keeps the same path. A null entry always
    * deletes it.
    */
   public static void deleteStaleFile(int colorInfoId, ColorEntry entry) {
      ColorEntry stored = ColorDatabase.findColorEntry(colorInfoId);
      if (stored != null) {
         ColorName storedInfo = stored.deviceInfo;
         if (storedInfo != null) {
            PictureFile storedPicture = storedInfo.picture;
            if (storedPicture != null) {
               if (entry != null) {
                  ColorName newInfo = entry.deviceInfo;
                  if (newInfo != null) {
                     PictureFile newPicture = newInfo.picture;
                     if (newPicture != null && newPicture.path.equals(storedPicture.path)) {
                        return;
                     }
                  }
               }

               File file = new File(storedPicture.path);
               if (file.exists()) {
                  ColorDatabaseHelper.deleteFile(file);
               }
            }
         }
      }
   }

   /**
    * Returns normally only for an empty list. Otherwise it throws an exception built from the
    * first element.
    */
   public static void ensureEmpty(List list) {
      Iterator iterator = list.iterator();
      if (iterator.hasNext()) {
         throw q0.a_2.g(iterator);
      }
   }

   public static ColorStoreAdapter obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
      return new ColorStoreAdapter(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 15);
   }

   public static int generateNonZeroRandom() {
      SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[4];
      int id;
      // Masking the top byte with 127 keeps the result non-negative. The loop redraws on 0, so the
      // value lies in 1 to 2147483647. All bytes 0xFF give 0x7FFFFFFF.
      for (id = 0; id == 0; id = (bytes[0] & 127) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255) {
         random.nextBytes(bytes);
      }

      return id;
   }

   public String getDateText(int index) {
      if (v.e_2.c(2) != 1) {
         return null;
      }
      return ColorDatabase.getDatePrefix((SearchFilter[]) this.payload, index).replaceAll("-", "/");
   }

   public int getDateCount() {
      if (v.e_2.c(2) != 1) {
         return 0;
      }
      List dates = ColorDatabase.listDates((SearchFilter[]) this.payload);
      dates.size();
      return dates.size();
   }

   @Override
   public ClipData a() {
      return ((ContentInfo) this.payload).getClip();
   }

   @Override
   public int c() {
      return ((ContentInfo) this.payload).getFlags();
   }

   @Override
   public boolean d(View view) {
      // Asks the pager to go back one page, passing -1 when already on the first page, and always
      // reports the action as handled.
      int item = ((ViewPager2) view).getCurrentItem() - 1;
      ViewPager2 pager = (ViewPager2) ((G_2) this.payload).e;
      if (pager.s) {
         pager.c(item, true);
      }

      return true;
   }

   @Override
   public r0_2 e(View view, r0_2 insets) {
      CoordinatorLayout layout = (CoordinatorLayout) this.payload;
      if (!Objects.equals(layout.o, insets)) {
         layout.o = insets;
         int top = insets.d();
         // The status bar background is drawn only when there is a top inset. The view skips
         // drawing when neither that nor a background needs painting.
         boolean drawStatusBar = top > 0;
         layout.p = drawStatusBar;
         layout.setWillNotDraw(!drawStatusBar && layout.getBackground() == null);
         n0_2 impl = insets.a;
         if (!impl.k()) {
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; i++) {
               View child = layout.getChildAt(i);
               WeakHashMap viewMap = T_2.a;
               if (child.getFitsSystemWindows() && ((C.e_2) child.getLayoutParams()).a != null && impl.k()) {
                  break;
               }
            }
         }

         layout.requestLayout();
      }

      return insets;
   }

   @Override
   public ContentInfo f() {
      return (ContentInfo) this.payload;
   }

   /**
    * Finishing the splash screen keeps Back from returning to it.
    */
   @Override
   public void g(Object result) {
      SplashActivity activity = (SplashActivity) this.payload;
      activity.startActivity(new Intent(activity, PreparationActivity.class));
      activity.finish();
   }

   /**
    * The result array parallels the info rows by position, and a row matching neither a Lab nor a
    * history record stays null. Returns null when no row matches the filters. Every Lab and
    * history row returned must map to an info row through the indexes built below.
    */
   public ColorEntry[] loadEntries() {
      int filterMode = v.e_2.c(1);
      if (filterMode != 0) {
         if (filterMode != 1) {
            return null;
         }
         SearchFilter[] filters = (SearchFilter[]) this.payload;
         String datePrefix = ColorDatabase.getDatePrefix(filters, 0);
         ArrayList rows = ColorDatabaseHelper.rawQueryColorInfo(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause(filters) + " AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix + "%'", ""), null, true);
         ColorEntry[] entries = new ColorEntry[rows.size()];
         for (int i = 0; i < rows.size(); i++) {
            entries[i] = ColorDatabase.toColorEntry((ColorInfo) rows.get(i));
         }
         return entries;
      }

      String where = ColorDatabase.buildWhereClause((SearchFilter[]) this.payload);
      ArrayList rows = ColorDatabaseHelper.rawQueryColorInfo(ColorDatabase.buildSelectQuery("*", where, ""), null, true);
      ArrayList labRows = ColorDatabaseHelper.queryLabColors("_id IN(" + ColorDatabase.buildSelectQuery("created_color_info_id", where, "") + ")", null, null);
      ArrayList historyRows = ColorDatabaseHelper.queryMeasurementHistory("_id IN(" + ColorDatabase.buildSelectQuery("measurement_history_id", where, "") + ")", null, null);
      ColorEntry[] entries;
      if (rows.size() > 0) {
         // Row positions keyed by Lab color id and by measurement history id
         HashMap labIndex = new HashMap<>();
         HashMap historyIndex = new HashMap<>();
         for (int i = 0; i < rows.size(); i++) {
            ColorInfo info = (ColorInfo) rows.get(i);
            Integer createdId = info.createdColorInfoId;
            if (createdId != null && createdId.intValue() > 0) {
               labIndex.put(info.createdColorInfoId, i);
            } else {
               Integer historyId = info.measurementHistoryId;
               if (historyId != null && historyId.intValue() > 0) {
                  historyIndex.put(info.measurementHistoryId, i);
               }
            }
         }

         entries = new ColorEntry[rows.size()];
         if (labRows.size() > 0) {
            for (int i = 0; i < labRows.size(); i++) {
               LabColor lab = (LabColor) labRows.get(i);
               int index = (Integer) labIndex.get(lab.id);
               ColorInfo info = (ColorInfo) rows.get(index);
               String registered = info.registeredDatetime;
               // A row without a registration time is given the current time.
               Date date = registered != null ? ColorDatabase.parseDate(registered) : new Date();
               ColorValue2 value = new ColorValue2(lab.lStar, lab.aStar, lab.bStar, new ColorSpectrumPair(ColorModeConverter.fromCode(lab.lightSource), ObserverAngle.fromCode(lab.viewingAngle)));
               entries[index] = new ColorEntry(value);
               entries[index].id = info.id;
               entries[index].checked = info.checked == 1;
               entries[index].colorType = q0.a_2.b(info.colorType);
               entries[index].registeredDate = date;
               entries[index].mFactor = lab.mFactor;
            }
         }

         if (historyRows.size() > 0) {
            for (int i = 0; i < historyRows.size(); i++) {
               String[] args = new String[1];
               ColorRecord record = (ColorRecord) historyRows.get(i);
               int index = (Integer) historyIndex.get(record.id);
               ColorInfo info = (ColorInfo) rows.get(index);
               args[0] = String.valueOf(record.id);
               // Values are read in ascending wavelength order, so the components come out sorted.
               ArrayList patches = ColorDatabaseHelper.querySpectralValues("wavelength ASC", args);
               ColorComponent[] components = new ColorComponent[patches.size()];
               for (int j = 0; j < patches.size(); j++) {
                  int wavelength = ((ColorPatchRecord) patches.get(j)).wavelength;
                  double reflectance = ((ColorPatchRecord) patches.get(j)).reflectance;
                  components[j] = new ColorComponent(wavelength, reflectance);
               }

               long timestamp = record.timestamp;
               ScanData scanData = new ScanData(components, timestamp);
               String picturePath = record.picturePath;
               PictureFile picture = picturePath != null ? new PictureFile(picturePath) : null;
               Double lightness = record.lightness;
               LightnessChroma lightnessChroma;
               if (lightness != null && record.chroma != null) {
                  double lightnessValue = lightness;
                  double chromaValue = record.chroma;
                  lightnessChroma = new LightnessChroma(lightnessValue, chromaValue);
               } else {
                  lightnessChroma = null;
               }

               int deviceId = record.deviceId;
               // Any id at or below 0, including the -1 written for unmatched serials, is shown as
               // "unknown".
               String serial = deviceId > 0 ? ColorDatabase.findDeviceSerial(deviceId) : "unknown";
               ColorName deviceInfo = new ColorName(serial, record.name, picture, lightnessChroma, record.remarks);
               String registered = info.registeredDatetime;
               Date date = registered != null ? ColorDatabase.parseDate(registered) : new Date();
               entries[index] = new ColorEntry(scanData, deviceInfo);
               entries[index].id = info.id;
               entries[index].mode = MeasurementMode.fromCode(record.modeCode);
               entries[index].checked = info.checked == 1;
               entries[index].colorType = q0.a_2.b(info.colorType);
               entries[index].registeredDate = date;
            }
         }
      } else {
         entries = null;
      }

      return entries;
   }

   @Override
   public int i() {
      return ((ContentInfo) this.payload).getSource();
   }

   /**
    * Only a parameterized type whose argument is a concrete class is accepted, so EnumSet<Foo>
    * works but a wildcard or type variable throws.
    */
   @Override
   public Object j() {
      Type type = (Type) this.payload;
      if (!(type instanceof ParameterizedType)) {
         throw new r_2("Invalid EnumSet type: " + type.toString());
      }
      Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
      if (!(elementType instanceof Class)) {
         throw new r_2("Invalid EnumSet type: " + type.toString());
      }
      return EnumSet.noneOf((Class) elementType);
   }

   @Override
   public void k(Typeface typeface) {
      F2.b_2 helper = (F2.b_2) this.payload;
      if (helper.m(typeface)) {
         helper.i(false);
      }
   }

   /**
    * Returns the single row at offset, so offset 3 gives the fourth match. In date mode a plain
    * match is preferred over a history match.
    */
   public ColorEntry loadEntry(int dateIndex, int offset) {
      int filterMode = v.e_2.c(2);
      ColorEntry historyEntry = null;
      if (filterMode != 0) {
         if (filterMode != 1) {
            return null;
         }
         SearchFilter[] filters = (SearchFilter[]) this.payload;
         String datePrefix = ColorDatabase.getDatePrefix(filters, dateIndex);
         String where = ColorDatabase.buildWhereClause(filters) + " AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix + "%'";
         String limit = ColorTextFormatter.concat(offset, " LIMIT 1 OFFSET ");
         ArrayList rows = ColorDatabaseHelper.rawQueryColorInfo(ColorDatabase.buildSelectQuery("*", where, limit), null, true);
         ColorEntry entry;
         if (!rows.isEmpty()) {
            entry = ColorDatabase.toColorEntry((ColorInfo) rows.get(0));
         } else {
            entry = null;
         }

         if (filters.length > 0) {
            String nameCondition = ColorDatabase.buildColorNameCondition(filters);
            ArrayList historyRows = ColorDatabaseHelper.rawQueryColorInfo(ColorDatabase.buildHistorySelect(filters)
                  + " AND measurement_history_id IN (SELECT _id FROM measurement_history WHERE color_name " + nameCondition
                  + ") AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix
                  + "%'ORDER BY registered_datetime DESC, _id DESC" + limit, null, true);
            if (!historyRows.isEmpty()) {
               historyEntry = ColorDatabase.toColorEntry((ColorInfo) historyRows.get(0));
            }
         }

         ColorEntry result;
         if (entry != null) {
            result = entry;
         } else {
            result = historyEntry;
         }

         // These calls throw NullPointerException when an entry read back has no id.
         if (entry != null) {
            entry.id.getClass();
         }

         if (historyEntry != null) {
            historyEntry.id.getClass();
         }

         if (result != null) {
            result.id.getClass();
         }

         return result;
      }

      SearchFilter[] filters = (SearchFilter[]) this.payload;
      String limit = ColorTextFormatter.concat(offset, " LIMIT 1 OFFSET ");
      ArrayList rows = ColorDatabaseHelper.rawQueryColorInfo(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause(filters), limit), null, true);
      return rows.size() > 0 ? ColorDatabase.toColorEntry((ColorInfo) rows.get(0)) : historyEntry;
   }

   public int countEntries(int filterType, int dateIndex) {
      int filterMode = v.e_2.c(filterType);
      if (filterMode != 0) {
         int historyCount = 0;
         if (filterMode != 1) {
            return 0;
         }
         SearchFilter[] filters = (SearchFilter[]) this.payload;
         String datePrefix = ColorDatabase.getDatePrefix(filters, dateIndex);
         int count = ColorDatabaseHelper.countQuery(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause(filters) + " AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix + "%'", ""));
         if (filters.length > 0) {
            String nameCondition = ColorDatabase.buildColorNameCondition(filters);
            historyCount = ColorDatabaseHelper.countQuery(ColorDatabase.buildHistorySelect(filters)
                  + " AND measurement_history_id IN (SELECT _id FROM measurement_history WHERE color_name " + nameCondition
                  + ") AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix
                  + "%'ORDER BY registered_datetime DESC, _id DESC");
         }

         // When both counts are positive, only the plain count is returned. Otherwise the larger
         // one is returned. Counts of 0 and 5 give 5, while 2 and 5 give 2.
         return count <= 0 || historyCount <= 0 ? Math.max(count, historyCount) : count;
      }

      return ColorDatabaseHelper.countQuery(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause((SearchFilter[]) this.payload), ""));
   }

   public R.f_2 createAccessibilityNodeInfo(int virtualViewId) {
      return null;
   }

   // Reed-Solomon decoding: corrects the received words in place using twoS check symbols
   public void decode(int[] received, int twoS) throws Y3.b_2 {
      int[] coefficients = received;
      if (received.length == 0) {
         throw new IllegalArgumentException();
      }
      int length = received.length;
      // Leading zero coefficients are dropped so the degree is exact. An all-zero input becomes
      // the single coefficient 0.
      if (length > 1 && received[0] == 0) {
         int firstNonZero;
         for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
         }
         if (firstNonZero == length) {
            coefficients = new int[]{0};
         } else {
            int remaining = length - firstNonZero;
            coefficients = new int[remaining];
            System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
         }
      }

      int[] syndromeCoefficients = new int[twoS];
      boolean noError = true;
      int i = 0;
      Y3.a_2 field;
      while (true) {
         field = (Y3.a_2) this.payload;
         if (i >= twoS) {
            break;
         }
         // Each syndrome evaluates the trimmed polynomial at the field element read for exponent g
         // + i. Coefficients are stored highest degree first. So point 0 yields the constant term,
         // and point 1 reduces to the XOR of all coefficients.
         int exponent = field.g + i;
         int point = field.a[exponent];
         int evaluation;
         if (point == 0) {
            evaluation = coefficients[coefficients.length - 1];
         } else if (point == 1) {
            int count = coefficients.length;
            evaluation = 0;
            for (int j = 0; j < count; j++) {
               int coefficient = coefficients[j];
               Y3.a_2 unusedField = Y3.a_2.h;
               evaluation ^= coefficient;
            }
         } else {
            evaluation = coefficients[0];
            int count = coefficients.length;
            for (int j = 1; j < count; j++) {
               evaluation = field.b(point, evaluation) ^ coefficients[j];
            }
         }
         // Syndromes are stored in reverse, so syndrome i lands on the coefficient of x^i once the
         // array is read highest degree first.
         syndromeCoefficients[twoS - 1 - i] = evaluation;
         if (evaluation != 0) {
            noError = false;
         }
         i++;
      }

      // When every syndrome is zero, the word has no detectable error and is left untouched.
      if (noError) {
         return;
      }

      // Euclidean algorithm for the error locator and error evaluator polynomials
      MultiTypeHolder rLast = new MultiTypeHolder(field, syndromeCoefficients);
      field.getClass();
      if (twoS < 0) {
         throw new IllegalArgumentException();
      }
      int[] monomialCoefficients = new int[twoS + 1];
      monomialCoefficients[0] = 1;
      MultiTypeHolder remainder = new MultiTypeHolder(field, monomialCoefficients);
      // The Euclidean loop expects rLast to have the higher degree. The first swap inside the loop
      // then makes x^twoS the dividend.
      if (remainder.degree() >= rLast.degree()) {
         MultiTypeHolder swap = remainder;
         remainder = rLast;
         rLast = swap;
      }

      MultiTypeHolder zero = field.c;
      MultiTypeHolder t = field.d;
      MultiTypeHolder tLast = zero;
      while (true) {
         MultiTypeHolder swap = remainder;
         remainder = rLast;
         rLast = swap;
         // The loop stops once the remainder's degree falls below half the check symbol count.
         // With twoS = 10 it stops at degree 4 or lower, which allows at most 5 correctable
         // errors.
         if (rLast.degree() < twoS / 2) {
            break;
         }
         if (rLast.isZero()) {
            throw new Y3.b_2("r_{i-1} was zero");
         }
         int dltInverse = field.a(rLast.coefficient(rLast.degree()));
         MultiTypeHolder quotient = zero;
         MultiTypeHolder term;
         for (; remainder.degree() >= rLast.degree() && !remainder.isZero(); remainder = remainder.addOrSubtract(term)) {
            int degreeDiff = remainder.degree() - rLast.degree();
            int scale = field.b(remainder.coefficient(remainder.degree()), dltInverse);
            if (degreeDiff < 0) {
               throw new IllegalArgumentException();
            }
            MultiTypeHolder monomialTerm;
            if (scale == 0) {
               monomialTerm = zero;
            } else {
               int[] termCoefficients = new int[degreeDiff + 1];
               termCoefficients[0] = scale;
               monomialTerm = new MultiTypeHolder(field, termCoefficients);
            }
            quotient = quotient.addOrSubtract(monomialTerm);
            if (degreeDiff < 0) {
               throw new IllegalArgumentException();
            }
            Y3.a_2 termField = (Y3.a_2) rLast.first;
            if (scale == 0) {
               term = termField.c;
            } else {
               int[] lastCoefficients = (int[]) rLast.second;
               int count = lastCoefficients.length;
               int[] product = new int[degreeDiff + count];
               for (int j = 0; j < count; j++) {
                  product[j] = termField.b(lastCoefficients[j], scale);
               }
               term = new MultiTypeHolder(termField, product);
            }
         }

         quotient.getClass();
         Y3.a_2 tField = (Y3.a_2) t.first;
         Y3.a_2 quotientField = (Y3.a_2) quotient.first;
         if (!quotientField.equals(tField)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
         }
         MultiTypeHolder product;
         if (!quotient.isZero() && !t.isZero()) {
            int[] quotientCoefficients = (int[]) quotient.second;
            int quotientLength = quotientCoefficients.length;
            int[] tCoefficients = (int[]) t.second;
            int tLength = tCoefficients.length;
            int[] productCoefficients = new int[quotientLength + tLength - 1];
            for (int j = 0; j < quotientLength; j++) {
               int coefficient = quotientCoefficients[j];
               for (int k = 0; k < tLength; k++) {
                  productCoefficients[j + k] ^= quotientField.b(coefficient, tCoefficients[k]);
               }
            }
            product = new MultiTypeHolder(quotientField, productCoefficients);
         } else {
            product = quotientField.c;
         }
         MultiTypeHolder next = product.addOrSubtract(tLast);
         // Each division step must lower the remainder's degree below the divisor's. Otherwise the
         // loop would not terminate.
         if (remainder.degree() >= rLast.degree()) {
            throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
         }
         tLast = t;
         t = next;
      }

      // Both polynomials are scaled by the inverse of sigma's constant term, so sigma(0) becomes
      // 1. A zero constant term cannot be normalised and is reported as a decoding failure.
      int sigmaTildeAtZero = t.coefficient(0);
      if (sigmaTildeAtZero == 0) {
         throw new Y3.b_2("sigmaTilde(0) was zero");
      }
      MultiTypeHolder[] sigmaOmega = new MultiTypeHolder[2];
      int inverse = field.a(sigmaTildeAtZero);
      sigmaOmega[0] = t.multiply(inverse);
      sigmaOmega[1] = rLast.multiply(inverse);
      MultiTypeHolder sigma = sigmaOmega[0];
      MultiTypeHolder omega = sigmaOmega[1];

      // Error locations are the inverses of the roots of sigma
      int numErrors = sigma.degree();
      int[] errorLocations;
      // For a single error, the location is sigma's degree-one coefficient, so no root search is
      // needed.
      if (numErrors == 1) {
         errorLocations = new int[]{sigma.coefficient(1)};
      } else {
         errorLocations = new int[numErrors];
         int found = 0;
         // Every nonzero field element is tried as a root, and each root's inverse is recorded as
         // a location. Finding fewer roots than sigma's degree means too many errors to correct.
         for (int j = 1; j < field.e && found < numErrors; j++) {
            if (sigma.evaluateAt(j) == 0) {
               errorLocations[found] = field.a(j);
               found++;
            }
         }
         if (found != numErrors) {
            throw new Y3.b_2("Error locator degree does not match number of roots");
         }
      }

      int errorCount = errorLocations.length;
      int[] errorMagnitudes = new int[errorCount];
      for (int j = 0; j < errorCount; j++) {
         int xiInverse = field.a(errorLocations[j]);
         int denominator = 1;
         for (int k = 0; k < errorCount; k++) {
            if (j != k) {
               int factor = field.b(errorLocations[k], xiInverse);
               // Flipping the lowest bit is XOR with 1, which is addition of 1 in a field of
               // characteristic 2. So each factor becomes 1 + X_k·X_j⁻¹ (for example, 6 becomes 7
               // and 7 becomes 6). The denominator is the product of these factors over every
               // other error.
               denominator = field.b(denominator, (factor & 1) == 0 ? factor | 1 : factor & ~1);
            }
         }
         int magnitude = errorMagnitudes[j] = field.b(omega.evaluateAt(xiInverse), field.a(denominator));
         // When the exponent offset is nonzero, each magnitude is further multiplied by X_j⁻¹, as
         // the first syndrome was not taken at exponent 0.
         if (field.g != 0) {
            errorMagnitudes[j] = field.b(magnitude, xiInverse);
         }
      }

      for (int j = 0; j < errorLocations.length; j++) {
         int lastIndex = received.length - 1;
         int location = errorLocations[j];
         if (location == 0) {
            throw new IllegalArgumentException();
         }
         // The position is counted back from the end of the untrimmed received array. With 26
         // words and a logarithm of 3, the corrected index is 22. A logarithm past the array start
         // gives a negative position and is rejected.
         int position = lastIndex - field.b[location];
         if (position < 0) {
            throw new Y3.b_2("Bad error location");
         }
         // Corrections are applied in place to the caller's array, not to the trimmed copy.
         received[position] ^= errorMagnitudes[j];
      }
   }

   public R.f_2 findFocus(int focusType) {
      return null;
   }

   /**
    * A keyset with no keys is rejected. Checked exceptions are rethrown unchecked through
    * sneakyThrow.
    */
   public synchronized Q1.i_2 getKeysetHandle() {
      try {
         W_2 keyset = (W_2) ((app.torrevo.T_2) this.payload).a();
         if (keyset.p() <= 0) {
            throw new GeneralSecurityException("empty keyset");
         }
         return new Q1.i_2(keyset, 20);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public String toString() {
      switch (this.kind) {
      // Only kind 12 has a custom text form.
      case 12:
         return "ContentInfoCompat{" + (ContentInfo) this.payload + "}";
      default:
         return super.toString();
      }
   }

   public boolean keyIdExists(int keyId) {
      synchronized (this) {
         // A linear scan over the keyset, so its cost grows with the number of keys.
         Iterator iterator = Collections.unmodifiableList(((W_2) ((app.torrevo.T_2) this.payload).b).q()).iterator();
         do {
            if (!iterator.hasNext()) {
               return false;
            }
         } while (((V_2) iterator.next()).r() != keyId);
      }
      return true;
   }

   public V_2 newKey(Q_2 template) throws GeneralSecurityException {
      synchronized (this) {
         N_2 keyData = k_2.d(template);
         int keyId;
         synchronized (this) {
            // Random ids are drawn until one is not already in the keyset. The nested lock is the
            // same monitor and is reentrant.
            for (keyId = generateNonZeroRandom(); keyIdExists(keyId); keyId = generateNonZeroRandom()) {
            }
         }
         h0_2 prefixType = template.q();
         // A template with UNKNOWN_PREFIX produces a key with the TINK prefix.
         h0_2 outputPrefixType = prefixType == h0_2.UNKNOWN_PREFIX ? h0_2.TINK : prefixType;
         x_2 builder = V_2.v();
         builder.c();
         V_2.m((V_2) builder.b, keyData);
         builder.c();
         V_2.p((V_2) builder.b, keyId);
         builder.c();
         V_2.o((V_2) builder.b);
         builder.c();
         V_2.n((V_2) builder.b, outputPrefixType);
         return (V_2) builder.a();
      }
   }

   public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return false;
   }

   public void postResponse(J0.g request, I0.p_2 response, E1.i_2 runnable) {
      // The request is marked under its own lock before the response is posted to the executor
      // from the Handler constructor.
      synchronized (request.e) {
         request.k = true;
      }
      request.a("post-response");
      ((I0.f_2) this.payload).execute(new I0.g(request, response, runnable, 0));
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Generic erasure lets any Throwable pass as T, so checked exceptions escape undeclared.
      // This method never returns normally.
      throw (T) thrown;
   }
}
