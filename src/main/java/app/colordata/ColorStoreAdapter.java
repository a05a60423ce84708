/*
 * Converts color measurements between in-memory entries and database rows, stores, replaces and
 * reloads them, and syncs measurement groups with the device's group slots. Static helpers build
 * the row objects that the store and update methods hand to the database, and the read methods
 * rebuild entries from the same columns, so a field's mapping must match on both sides. Instances
 * carry a kind code and an untyped payload: the kind-11 search-condition array drives the filtered
 * reads, kind 14 fills four group slots while it is constructed, and other kinds wrap a
 * ContentInfo, an activity, a Type or an accessibility object. The filtered reads first check
 * FilterType: mode 0 queries every row matching the conditions, mode 1 narrows them to one
 * registration-date prefix, and other modes yield null or zero.
 */
package app.colordata;




import app.database.ColorGroupContract;
import app.database.ColorInfoColorGroupContract;
import app.database.ColorInfoRelationContract;

import app.database.model.ColorGroup;
import app.database.model.ColorInfo;
import app.database.model.Device;
import app.measure.ColorProfileRef;
import app.database.model.ColorPatchRecord;
import app.database.model.ColorRecord;
import app.database.model.LabColor;

import app.wrapper.MultiTypeHolder;

import app.color.ColorComponent;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;
import app.scan.ScanData;

import app.colorimetry.ColorEntry;
import app.colorimetry.ColorName;
import app.colorimetry.LightnessChroma;
import app.colorimetry.PictureFile;
import app.colorimetry.SearchCondition;





import android.content.ClipData;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import app.enums.FilterType;
import com.google.gson.JsonIOException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.colordb.ColorDatabase;

import com.epson.pelronex.PelroNexUtils;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;
import com.epson.munselllib.ble.NotificationCallback;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.SplashActivity;

import app.color.ui.ColorTextFormatter;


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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

/**
 * One class serves many unrelated roles, and kind picks the role. The payload's type depends on
 * kind, for example a ContentInfo for 12, a SearchCondition array for 11 or a key template for 21.
 * Each method casts payload to its own expected type, so calling a method meant for another kind
 * throws ClassCastException.
 */
public class ColorStoreAdapter implements ActivityResultCallback, NotificationCallback {
   /**
    * Declared volatile, so a reference written on one thread is seen by other threads without
    * locking.
    */
   public static volatile ColorStoreAdapter sharedInstance;
   public static ColorStoreAdapter fallbackInstance;
   public static final int DEFAULT_KIND = 0;
   /**
    * Fixed at construction and used to pick the payload's type, for example 11 for search
    * conditions, 12 for ContentInfo, 14 for four group slots, 15 for a CollectionInfo, 19 for a
    * button and 25 for a deque.
    */
   public final int kind;
   /**
    * Not final, and typed only as Object, so each accessor trusts that the kind it was built with
    * matches the cast it performs.
    */
   public Object payload;

   /**
    * Leaves payload null, so any method that dereferences the payload throws NullPointerException
    * on such an instance.
    */
   public ColorStoreAdapter(int kind, boolean flag) {
      this.kind = kind;
   }

   /**
    * Stores the payload as given; the caller must pair it with the kind whose methods expect that
    * type.
    */
   public ColorStoreAdapter(Object payload, int kind) {
      this.kind = kind;
      this.payload = payload;
   }

   public ColorStoreAdapter(ConstraintLayout layout, Button button) {
      // Kind 19 always holds the button as payload.
      this.kind = 19;
      this.payload = button;
   }

   /**
    * Binds the sign-in start screen (layout_site): its ConstraintLayout root and its button.
    */
   public static ColorStoreAdapter bind(View view) {
      // The cast throws ClassCastException if the root is not a ConstraintLayout, and
      // requireViewById throws IllegalArgumentException if the button id is not found under it.
      return new ColorStoreAdapter((ConstraintLayout) view,
            (Button) androidx.core.view.ViewCompat.requireViewById(view, com.epson.port.R.id.port_site_button));
   }

   public ColorStoreAdapter(int kind) {
      // Chooses a default payload per kind; kind 14 also reads the device's groups and may insert
      // rows, so building it does database work on the calling thread.
      this.kind = kind;
      switch (kind) {
      case 11:
         this.payload = new SearchCondition[0];
         return;
      case 14: {
         // Fills the four slots with the device's groups, storing groups not yet known locally
         app.colorimetry.ColorInfo[] slots = new app.colorimetry.ColorInfo[4];
         // Payload is set before the loop so the loop can write into the same array through
         // this.payload.
         this.payload = slots;
         Arrays.fill(slots, null);
         EPSPMMeasurementGroups groups = new EPSPMMeasurementGroups();
         // The device call fills the groups object in place; a null or empty groups array leaves
         // all four slots null.
         MunsellLib.getInstance().getGroupInformation(groups);
         EPSPMMeasurementGroup[] groupArray = groups.groups;
         if (groupArray != null && groupArray.length > 0) {
            for (int i = 0; i < groupArray.length; i++) {
               EPSPMMeasurementGroup group = groupArray[i];
               if (group != null) {
                  int hardwareId = group.hardwareId;
                  // Slot numbers are one-based, so slot 1 is never filled here and slots 2 to 4
                  // land at indexes 1 to 3.
                  if (hardwareId > 0 && group.slotNo > 1) {
                     app.colorimetry.ColorInfo existing = ColorDatabase.findGroupByHardwareId(hardwareId);
                     app.colorimetry.ColorInfo[] payloadSlots = (app.colorimetry.ColorInfo[]) this.payload;
                     // A group whose hardware id is already stored is reused as is, with no rows
                     // written.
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
                        groupRow.illuminant = group.lightSource;
                        groupRow.standardObserver = group.viewingAngle;
                        groupRow.colorDifferenceFormula = group.colorDiffFormula;
                        groupRow.deltaE = group.colorDiffThreshold;
                        groupRow.memo = null;
                        groupRow.registeredDatetime = ColorDatabase.formatDate(now);
                        groupRow.deletedDatetime = null;
                        groupRow.updateDatetime = null;
                        // The data-file table is refreshed before the inserts and the comparison
                        // table after them, the same pairing storeMeasurement uses around its
                        // insert.
                        ColorDatabaseHelper.refreshDataFileTable();
                        int groupId = ColorDatabaseHelper.insertColorGroup(groupRow);
                        int labIndex = 0;
                        // Each color takes three doubles in labs, L, a and b; for labIndex 2 the
                        // loop reads labs[6], labs[7] and labs[8].
                        while (labIndex < group.labsNum) {
                           ColorInfo info = new ColorInfo();
                           info.createMethod = 2;
                           info.favorite = 0;
                           info.registeredDatetime = ColorDatabase.formatDate(now);
                           LabColor lab = new LabColor();
                           double[] labs = group.labs;
                           int offset = labIndex * 3;
                           lab.labL = labs[offset];
                           lab.labA = labs[offset + 1];
                           lab.labB = labs[offset + 2];
                           lab.illuminant = group.lightSource;
                           lab.standardObserver = group.viewingAngle;
                           // Each color row gets mFactor 1, while the group's own mFactor goes
                           // only on the group row.
                           lab.mFactor = 1;
                           int colorInfoId = ColorDatabase.insertLabColor(lab, info);
                           // The index is advanced before order_number is written, so the first
                           // color gets order number 1.
                           labIndex++;
                           ContentResolver resolver = MultiTypeHolder.getContext().getContentResolver();
                           ContentValues values = new ContentValues();
                           values.put("color_group_id", Integer.valueOf(groupId));
                           values.put("color_info_id", Integer.valueOf(colorInfoId));
                           values.put("order_number", Integer.valueOf(labIndex));
                           // Each color is linked to the new group through one link row carrying
                           // its position.
                           Uri uri = resolver.insert(ColorInfoColorGroupContract.CONTENT_URI, values);
                           if (uri != null && ContentUris.parseId(uri) > 0L) {
                              ContentUris.parseId(uri);
                           }

                           ContentResolver relationResolver = MultiTypeHolder.getContext().getContentResolver();
                           ContentValues relationValues = new ContentValues();
                           // Each imported color also gets a relation row of type 3, while
                           // storeMeasurement writes type 0.
                           relationValues.put("relation_type", Integer.valueOf(3));
                           relationValues.put("color_info_id", Integer.valueOf(colorInfoId));
                           Uri relationUri = relationResolver.insert(ColorInfoRelationContract.CONTENT_URI, relationValues);
                           if (relationUri != null && ContentUris.parseId(relationUri) > 0L) {
                              ContentUris.parseId(relationUri);
                           }
                        }

                        ColorDatabaseHelper.refreshComparisonTable();
                        // The slot receives the group reloaded by its new id, so it reflects the
                        // stored rows rather than the device object.
                        payloadSlots[group.slotNo - 1] = ColorDatabase.loadColorGroupById(groupId);
                     }
                  }
               }
            }
         }
         return;
      }
      case 25:
         // Kind 25 starts with an empty deque; every kind not named in the switch gets an empty
         // HashSet.
         this.payload = new LinkedBlockingDeque<>();
         return;
      default:
         this.payload = new HashSet<>();
         return;
      }
   }

   public ColorStoreAdapter(ContentInfo info) {
      this.kind = 12;
      // Calling getClass makes a null info throw NullPointerException here instead of at a later
      // accessor.
      info.getClass();
      this.payload = (ContentInfo) info;
   }

   /**
    * Copies the per-color metadata; the boolean favorite becomes 1 or 0, and createdDate must be
    * set because it is formatted directly, which storeMeasurement ensures by assigning it first.
    */
   public static ColorInfo toColorInfoRow(ColorEntry entry) {
      ColorInfo info = new ColorInfo();
      info.createMethod = entry.createMethod;
      info.favorite = entry.favorite ? 1 : 0;
      info.registeredDatetime = ColorDatabase.formatDate(entry.createdDate);
      info.setNote(entry.note);
      return info;
   }

   /**
    * Requires entry.labColor and its condition to be non-null; illuminant and observer are stored
    * as codes, which loadMeasurements turns back into values with fromCode.
    */
   public static LabColor toLabRow(ColorEntry entry) {
      LabColor lab = new LabColor();
      ColorValue2 value = entry.labColor;
      lab.labL = value.lStar;
      lab.labA = value.aStar;
      lab.labB = value.bStar;
      ColorSpectrumPair condition = value.condition;
      lab.illuminant = condition.illuminant.code;
      lab.standardObserver = condition.observer.code;
      lab.mFactor = entry.mFactor;
      return lab;
   }

   /**
    * Builds the device-side record for one slot: a null group gives an empty slot with
    * groupControl 1, and a non-null group gives a filled slot with groupControl 2, its settings
    * and its colors' Lab values.
    */
   public static EPSPMMeasurementGroup toMeasurementGroup(int slotNo, app.colorimetry.ColorInfo groupEntry) {
      EPSPMMeasurementGroup group = new EPSPMMeasurementGroup();
      if (groupEntry != null) {
         group.groupId = groupEntry.id;
         Integer storedHardwareId = ColorDatabase.findHardwareId(groupEntry.id);
         int hardwareId;
         // A stored positive hardware id is reused, so a group keeps the same id across repeated
         // transfers.
         if (storedHardwareId != null && storedHardwareId.intValue() > 0) {
            hardwareId = storedHardwareId;
         } else {
            // Picks a hardware id that no stored group uses yet
            String[] args;
            Uri uri;
            do {
               args = new String[1];
               // nextInt(65534) + 1 yields 1 to 65534, and the loop draws again while any group
               // row already has that hardware_id.
               hardwareId = new Random().nextInt(65534) + 1;
               uri = ColorGroupContract.CONTENT_URI;
               args[0] = String.valueOf(hardwareId);
            } while (ColorDatabaseHelper.countRows(uri, "hardware_id = ?", args) != 0);
         }

         group.hardwareId = hardwareId;
         // Cuts the group name to at most 42 UTF-8 bytes
         String name = groupEntry.name;
         // Adds each character's UTF-8 length and cuts before the first character that passes 42;
         // fifteen three-byte characters reach 42 after fourteen, so the fifteenth (45 bytes) is
         // dropped.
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
         // The spectrumMode, illuminant, observer and formula fields are all
         // dereferenced, so each must be non-null here.
         group.mFactor = groupEntry.spectrumMode.code;
         group.lightSource = groupEntry.illuminant.code;
         group.viewingAngle = groupEntry.observer.code;
         group.colorDiffFormula = groupEntry.formula.code;
         group.colorDiffThreshold = groupEntry.threshold;
         group.groupControl = 2;
         // Each color is converted to Lab and written as three doubles at offset i * 3; when
         // loadColors returns null, labsNum and labs keep their defaults.
         ColorEntry[] entries = groupEntry.loadColors();
         if (entries != null) {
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

      // Empty slot: only the slot number and groupControl 1 are set.
      group.slotNo = slotNo;
      group.groupControl = 1;
      return group;
   }

   /**
    * Maps a spectral measurement to its history row: the hardwareId field carries the scan
    * timestamp, and the device is found by matching its serial to the picture's device name.
    */
   public static ColorRecord toGroupRow(ColorEntry entry) {
      ColorRecord record = new ColorRecord();
      record.hardwareId = entry.spectrum.timestamp;
      String[] args = {entry.picture.deviceName};
      Double missing = null;
      ArrayList devices = ColorDatabaseHelper.getDevices("serial = ?", args, null);
      // No matching device gives -1, which loadMeasurements treats as an unknown device because it
      // only looks up ids above 0.
      record.deviceId = devices.size() > 0 ? ((Device) devices.get(0)).id : -1;
      record.mFactor = entry.material.code;
      ColorName deviceInfo = entry.picture;
      if (deviceInfo != null) {
         PictureFile picture = deviceInfo.file;
         record.photoPath = picture != null ? picture.path : null;
         record.colorName = deviceInfo.name;
         LightnessChroma lightnessChroma = deviceInfo.location;
         // The latitude column stores the location's lightness and the longitude column its
         // chroma; loadMeasurements reads them back the same way and rebuilds the pair only when
         // both are present.
         record.latitude = lightnessChroma != null ? Double.valueOf(lightnessChroma.lightness) : null;
         LightnessChroma chromaSource = entry.picture.location;
         record.longitude = chromaSource != null ? Double.valueOf(chromaSource.chroma) : missing;
         record.note = entry.picture.note;
      } else {
         record.photoPath = null;
         record.colorName = null;
         record.latitude = null;
         record.longitude = null;
      }

      return record;
   }

   /**
    * Builds one row per component in the same order, so an empty array gives an empty result.
    */
   public static ColorPatchRecord[] toWavelengthRows(ColorComponent[] components) {
      ColorPatchRecord[] records = new ColorPatchRecord[components.length];

      for (int i = 0; i < components.length; i++) {
         ColorPatchRecord record = new ColorPatchRecord();
         records[i] = record;
         ColorComponent component = components[i];
         record.wavelength = component.wavelength;
         record.spectralReflectance = component.value;
      }

      return records;
   }

   /**
    * Removes the old picture file first, then updates either the Lab row or the spectral rows; an
    * entry with neither a Lab color nor a spectrum only has its stale file removed.
    */
   public static void replaceMeasurement(int colorInfoId, ColorEntry entry) {
      deleteStaleFile(colorInfoId, entry);
      if (entry.labColor != null) {
         ColorDatabase.updateLabColor(colorInfoId, toLabRow(entry), toColorInfoRow(entry));
      } else {
         ScanData scanData = entry.spectrum;
         if (scanData != null) {
            ColorDatabase.updateSpectralColor(colorInfoId, toGroupRow(entry), toColorInfoRow(entry), toWavelengthRows(scanData.components));
         }
      }
   }

   /**
    * Same update as replaceMeasurement, but after a spectral update it also flags each stored
    * group containing this color; a Lab update flags nothing.
    */
   public static void saveMeasurementAndRefresh(int colorInfoId, ColorEntry entry) {
      deleteStaleFile(colorInfoId, entry);
      if (entry.labColor != null) {
         ColorDatabase.updateLabColor(colorInfoId, toLabRow(entry), toColorInfoRow(entry));
      } else {
         ScanData scanData = entry.spectrum;
         if (scanData != null) {
            ColorDatabase.updateSpectralColor(colorInfoId, toGroupRow(entry), toColorInfoRow(entry), toWavelengthRows(scanData.components));
            // Marks every group that contains this color as changed
            ArrayList affectedGroups = new ArrayList<>();
            // Loads every group with an empty filter and scans each group's colors for this
            // color's id.
            app.colorimetry.ColorInfo[] groups = ColorDatabase.loadColorGroupsWithItems("");
            if (groups != null) {
               List filtered = Arrays.stream(groups).filter(Objects::nonNull).collect(Collectors.toList());
               if (filtered != null && !filtered.isEmpty()) {
                  for (app.colorimetry.ColorInfo group : (List<app.colorimetry.ColorInfo>) filtered) {
                     ColorEntry[] entries = group.loadColors();
                     if (entries != null) {
                        List matches = Arrays.stream(entries).filter(e -> ((ColorEntry) e).id == colorInfoId).collect(Collectors.toList());
                        if (matches != null && !matches.isEmpty()) {
                           affectedGroups.add(group);
                        }
                     }
                  }
               }
            }

            affectedGroups.size();
            for (app.colorimetry.ColorInfo group : (ArrayList<app.colorimetry.ColorInfo>) affectedGroups) {
               int sortOrder = group.sortIndex;
               int groupId = group.id;
               // Each matching group gets status 2 and is written back through the update helper
               // one at a time.
               group.status = 2;
               PelroNexUtils.updateColorGroup(groupId, group);
            }
         }
      }
   }

   /**
    * Stamps the entry with the current time before building rows, since toColorInfoRow formats
    * createdDate.
    */
   public static void storeMeasurement(ColorEntry entry) {
      entry.createdDate = new Date();
      int colorInfoId;
      if (entry.labColor != null) {
         LabColor lab = toLabRow(entry);
         ColorInfo info = toColorInfoRow(entry);
         ColorDatabaseHelper.refreshDataFileTable();
         colorInfoId = ColorDatabase.insertLabColor(lab, info);
         // Each stored color gets a relation row of type 0.
         ColorDatabase.insertRelation(colorInfoId, 0);
         ColorDatabaseHelper.refreshComparisonTable();
      } else {
         ScanData scanData = entry.spectrum;
         // An entry with neither Lab nor spectrum data is not stored, and its id stays unchanged.
         if (scanData == null) {
            return;
         }

         ColorRecord record = toGroupRow(entry);
         ColorInfo info = toColorInfoRow(entry);
         ColorPatchRecord[] patches = toWavelengthRows(scanData.components);
         ColorDatabaseHelper.refreshDataFileTable();
         colorInfoId = ColorDatabase.insertSpectralColor(record, info, patches);
         ColorDatabase.insertRelation(colorInfoId, 0);
         ColorDatabaseHelper.refreshComparisonTable();
      }

      // The new row id is written back so later replace or save calls can address the same row.
      entry.id = colorInfoId;
   }

   /**
    * Deletes the stored picture file for this color unless the new entry points at the same path;
    * a null entry, a missing picture or a different path all lead to deletion.
    */
   public static void deleteStaleFile(int colorInfoId, ColorEntry entry) {
      ColorEntry stored = ColorDatabase.findColorEntry(colorInfoId);
      if (stored != null) {
         ColorName storedInfo = stored.picture;
         if (storedInfo != null) {
            PictureFile storedPicture = storedInfo.file;
            if (storedPicture != null) {
               if (entry != null) {
                  ColorName newInfo = entry.picture;
                  if (newInfo != null) {
                     PictureFile newPicture = newInfo.file;
                     // A matching path means the file is still in use, so nothing is deleted.
                     if (newPicture != null && newPicture.path.equals(storedPicture.path)) {
                        return;
                     }
                  }
               }

               // The path is deleted recursively only if it exists, so a path already gone is
               // skipped quietly.
               File file = new File(storedPicture.path);
               if (file.exists()) {
                  ColorDatabaseHelper.deleteRecursively(file);
               }
            }
         }
      }
   }

   /**
    * Wraps a non-hierarchical CollectionInfo with the given sizes as a kind-15 instance.
    */
   public static ColorStoreAdapter obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
      return new ColorStoreAdapter(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 15);
   }

   /**
    * Draws four secure random bytes into a positive int and repeats until the result is non-zero,
    * so the range is 1 to 2147483647.
    */
   public static int generateNonZeroRandom() {
      SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[4];
      int id;
      // The first byte is masked with 127, clearing the sign bit; bytes 0x80, 0, 0, 1 give 1.
      for (id = 0; id == 0; id = (bytes[0] & 127) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255) {
         random.nextBytes(bytes);
      }

      return id;
   }

   /**
    * Returns the date prefix for the given index with each "-" turned into "/", only when
    * FilterType.ordinal(2) is 1; otherwise null.
    */
   public String getHardwareIdText(int index) {
      if (FilterType.ordinal(2) != 1) {
         return null;
      }
      return ColorDatabase.getDatePrefix((SearchCondition[]) this.payload, index).replaceAll("-", "/");
   }

   /**
    * Counts the distinct dates for the current conditions, and returns 0 unless
    * FilterType.ordinal(2) is 1.
    */
   public int countMeasurements() {
      if (FilterType.ordinal(2) != 1) {
         return 0;
      }
      List dates = ColorDatabase.listDates((SearchCondition[]) this.payload);
      dates.size();
      return dates.size();
   }

   public ClipData a() {
      // Valid only for kind 12, whose payload is a ContentInfo; other kinds throw
      // ClassCastException here, as in the other ContentInfo accessors.
      return ((ContentInfo) this.payload).getClip();
   }

   public int c() {
      return ((ContentInfo) this.payload).getFlags();
   }

   public ContentInfo f() {
      return (ContentInfo) this.payload;
   }

   @Override
   public void onActivityResult(Object result) {
      // Valid only when the payload is the splash activity: it starts the preparation screen and
      // finishes itself, whatever the result.
      SplashActivity activity = (SplashActivity) this.payload;
      activity.startActivity(new Intent(activity, PreparationActivity.class));
      activity.finish();
   }

   /**
    * Mode 1 returns the rows under the first date prefix, mode 0 returns every matching row with
    * its Lab or spectral data attached, and any other mode returns null.
    */
   public ColorEntry[] loadMeasurements() {
      int filterMode = FilterType.ordinal(1);
      if (filterMode != 0) {
         if (filterMode != 1) {
            return null;
         }
         SearchCondition[] filters = (SearchCondition[]) this.payload;
         String datePrefix = ColorDatabase.getDatePrefix(filters, 0);
         // Mode 1 only converts each row through toColorEntry, without the joined queries used in
         // mode 0.
         ArrayList rows = ColorDatabaseHelper.getColorInfos(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause(filters) + " AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix + "%'", ""), null, true);
         ColorEntry[] entries = new ColorEntry[rows.size()];
         for (int i = 0; i < rows.size(); i++) {
            entries[i] = ColorDatabase.toColorEntry((ColorInfo) rows.get(i));
         }
         return entries;
      }

      String where = ColorDatabase.buildWhereClause((SearchCondition[]) this.payload);
      ArrayList rows = ColorDatabaseHelper.getColorInfos(ColorDatabase.buildSelectQuery("*", where, ""), null, true);
      // All three queries reuse the same where clause, so the Lab and history rows belong to the
      // same set of color rows.
      ArrayList labRows = ColorDatabaseHelper.getLabColors("_id IN(" + ColorDatabase.buildSelectQuery("created_color_info_id", where, "") + ")", null, null);
      ArrayList historyRows = ColorDatabaseHelper.getColorRecords("_id IN(" + ColorDatabase.buildSelectQuery("measurement_history_id", where, "") + ")", null, null);
      ColorEntry[] entries;
      if (rows.size() > 0) {
         // Row positions keyed by Lab color id and by measurement history id
         HashMap labIndex = new HashMap<>();
         HashMap historyIndex = new HashMap<>();
         // A row with a positive Lab color id is indexed only by that id; its history id is
         // checked only when the Lab id is absent or not positive.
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

         // Entries keep the position of their color row, so the result follows the query's row
         // order; a row with neither kind of data stays null.
         entries = new ColorEntry[rows.size()];
         if (labRows.size() > 0) {
            for (int i = 0; i < labRows.size(); i++) {
               LabColor lab = (LabColor) labRows.get(i);
               int index = (Integer) labIndex.get(lab.id);
               ColorInfo info = (ColorInfo) rows.get(index);
               String registered = info.registeredDatetime;
               // A row without a registration date gets the current time.
               Date date = registered != null ? ColorDatabase.parseDate(registered) : new Date();
               ColorValue2 value = new ColorValue2(lab.labL, lab.labA, lab.labB, new ColorSpectrumPair(ColorModeConverter.fromCode(lab.illuminant), ObserverAngle.fromCode(lab.standardObserver)));
               entries[index] = new ColorEntry(value);
               entries[index].id = info.id;
               entries[index].groupId = info.id;
               entries[index].favorite = info.favorite == 1;
               entries[index].createMethod = info.createMethod;
               entries[index].createdDate = date;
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
               // Reflectances come back sorted by ascending wavelength, so components run from the
               // shortest wavelength up.
               ArrayList patches = ColorDatabaseHelper.getSpectralReflectances("wavelength ASC", args);
               ColorComponent[] components = new ColorComponent[patches.size()];
               for (int j = 0; j < patches.size(); j++) {
                  int wavelength = ((ColorPatchRecord) patches.get(j)).wavelength;
                  double reflectance = ((ColorPatchRecord) patches.get(j)).spectralReflectance;
                  components[j] = new ColorComponent(wavelength, reflectance);
               }

               // The timestamp is read from the hardwareId column, matching where toGroupRow
               // stored it.
               long timestamp = record.hardwareId;
               ScanData scanData = new ScanData(components, timestamp);
               String picturePath = record.photoPath;
               PictureFile picture = picturePath != null ? new PictureFile(picturePath) : null;
               Double lightness = record.latitude;
               LightnessChroma lightnessChroma;
               if (lightness != null && record.longitude != null) {
                  double lightnessValue = lightness;
                  double chromaValue = record.longitude;
                  lightnessChroma = new LightnessChroma(lightnessValue, chromaValue);
               } else {
                  lightnessChroma = null;
               }

               int deviceId = record.deviceId;
               // Device ids above 0 are resolved to their serial; 0 or -1 from toGroupRow becomes
               // "unknown".
               String serial = deviceId > 0 ? ColorDatabase.findDeviceSerial(deviceId) : "unknown";
               ColorName deviceInfo = new ColorName(serial, record.colorName, picture, lightnessChroma, record.note);
               String registered = info.registeredDatetime;
               Date date = registered != null ? ColorDatabase.parseDate(registered) : new Date();
               entries[index] = new ColorEntry(scanData, deviceInfo);
               entries[index].id = info.id;
               entries[index].groupId = info.id;
               entries[index].material = ColorProfileRef.fromCode(record.mFactor);
               entries[index].sourceKind = 1;
               entries[index].favorite = info.favorite == 1;
               entries[index].createMethod = info.createMethod;
               entries[index].createdDate = date;
            }
         }
      } else {
         // No color rows gives null, not an empty array, so callers must check for null.
         entries = null;
      }

      return entries;
   }

   public int i() {
      return ((ContentInfo) this.payload).getSource();
   }

   public Object j() {
      // Expects a Type such as EnumSet<Color>, for which it returns EnumSet.noneOf(Color.class); a
      // raw type or a non-class argument like a wildcard throws JsonIOException.
      Type type = (Type) this.payload;
      if (!(type instanceof ParameterizedType)) {
         throw new JsonIOException("Invalid EnumSet type: " + type.toString());
      }
      Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
      if (!(elementType instanceof Class)) {
         throw new JsonIOException("Invalid EnumSet type: " + type.toString());
      }
      return EnumSet.noneOf((Class) elementType);
   }

   /**
    * Returns the single row at the given offset within the matched rows; in mode 1 the rows are
    * those under the date prefix for dateIndex.
    */
   public ColorEntry findMeasurementAt(int dateIndex, int offset) {
      int filterMode = FilterType.ordinal(2);
      ColorEntry historyEntry = null;
      if (filterMode != 0) {
         if (filterMode != 1) {
            return null;
         }
         SearchCondition[] filters = (SearchCondition[]) this.payload;
         String datePrefix = ColorDatabase.getDatePrefix(filters, dateIndex);
         String where = ColorDatabase.buildWhereClause(filters) + " AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix + "%'";
         String limit = ColorTextFormatter.concat(offset, " LIMIT 1 OFFSET ");
         ArrayList rows = ColorDatabaseHelper.getColorInfos(ColorDatabase.buildSelectQuery("*", where, limit), null, true);
         ColorEntry entry;
         if (!rows.isEmpty()) {
            entry = ColorDatabase.toColorEntry((ColorInfo) rows.get(0));
         } else {
            entry = null;
         }

         // The color-name history query runs only when conditions exist, and is used only when the
         // direct query finds nothing.
         if (filters.length > 0) {
            String nameCondition = ColorDatabase.buildColorNameCondition(filters);
            ArrayList historyRows = ColorDatabaseHelper.getColorInfos(ColorDatabase.buildHistorySelect(filters)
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

         return result;
      }

      // Mode 0 never runs the history query, so historyEntry is still null and an empty result
      // returns null.
      SearchCondition[] filters = (SearchCondition[]) this.payload;
      String limit = ColorTextFormatter.concat(offset, " LIMIT 1 OFFSET ");
      ArrayList rows = ColorDatabaseHelper.getColorInfos(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause(filters), limit), null, true);
      return rows.size() > 0 ? ColorDatabase.toColorEntry((ColorInfo) rows.get(0)) : historyEntry;
   }

   /**
    * Mode 1 counts the rows under one date prefix plus, with conditions, the matching history
    * rows; mode 0 counts every matching row; other modes return 0.
    */
   public int countMeasurementsMatching(int filterType, int dateIndex) {
      int filterMode = FilterType.ordinal(filterType);
      if (filterMode != 0) {
         int historyCount = 0;
         if (filterMode != 1) {
            return 0;
         }
         SearchCondition[] filters = (SearchCondition[]) this.payload;
         String datePrefix = ColorDatabase.getDatePrefix(filters, dateIndex);
         int count = ColorDatabaseHelper.countQuery(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause(filters) + " AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix + "%'", ""));
         if (filters.length > 0) {
            String nameCondition = ColorDatabase.buildColorNameCondition(filters);
            historyCount = ColorDatabaseHelper.countQuery(ColorDatabase.buildHistorySelect(filters)
                  + " AND measurement_history_id IN (SELECT _id FROM measurement_history WHERE color_name " + nameCondition
                  + ") AND SUBSTR(registered_datetime, 1, 20) LIKE '" + datePrefix
                  + "%'ORDER BY registered_datetime DESC, _id DESC");
         }

         // When both counts are positive the direct count wins, otherwise the larger one: 3 and 5
         // give 3, while 0 and 5 give 5.
         return count <= 0 || historyCount <= 0 ? Math.max(count, historyCount) : count;
      }

      return ColorDatabaseHelper.countQuery(ColorDatabase.buildSelectQuery("*", ColorDatabase.buildWhereClause((SearchCondition[]) this.payload), ""));
   }

   public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
      // Provides no virtual view tree: the node and focus lookups return null and performAction
      // returns false.
      return null;
   }

   public AccessibilityNodeInfoCompat findFocus(int focusType) {
      return null;
   }

   @Override
   public String toString() {
      switch (this.kind) {
      case 12:
         // Only kind 12 prints its wrapped ContentInfo; every other kind uses Object's default
         // text.
         return "ContentInfoCompat{" + (ContentInfo) this.payload + "}";
      default:
         return super.toString();
      }
   }

   public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return false;
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked and erased at run time, so callers that infer T as RuntimeException
      // can throw a checked exception without catching or declaring it.
      throw (T) thrown;
   }
}
