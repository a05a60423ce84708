/*
 * Protobuf message on Tink's shaded runtime, holding an int version (field 1) and a key value of
 * type j_2 (field 3). One shared default instance is created in the static block and passed to
 * z_2.l. newBuilder, parseFrom and the f dispatch all start from that instance. f returns a
 * different object for each ordinal that FilterType.ordinalOf maps its argument to: a byte 1,
 * null, a schema naming the two fields, a fresh message, a builder, the default instance, or a
 * lazily created shared parser.
 */
package app.torrevo;

import app.common.FilterType;

import com.google.crypto.tink.shaded.protobuf.F_2;
import com.google.crypto.tink.shaded.protobuf.Y_2;
import com.google.crypto.tink.shaded.protobuf.c0_2;
import com.google.crypto.tink.shaded.protobuf.i_2;
import com.google.crypto.tink.shaded.protobuf.j_2;
import com.google.crypto.tink.shaded.protobuf.r_2;
import com.google.crypto.tink.shaded.protobuf.y_2;
import com.google.crypto.tink.shaded.protobuf.z_2;

public final class KeyBundle extends z_2 {
   private static final KeyBundle DEFAULT_INSTANCE;
   public static final int KEY_VALUE_FIELD_NUMBER = 3;
   private static volatile Y_2 PARSER;
   public static final int VERSION_FIELD_NUMBER = 1;
   private j_2 keyValue_;
   private int version_;

   static {
      KeyBundle instance = new KeyBundle();
      DEFAULT_INSTANCE = instance;
      z_2.l(KeyBundle.class, instance);
   }

   public KeyBundle() {
      // New messages start with keyValue_ set to j_2.b instead of null.
      this.keyValue_ = j_2.b;
   }

   public static void clearVersion(final KeyBundle bundle) {
      // 0 is also the field's initial value, so clearing restores a fresh message's version.
      bundle.version_ = 0;
   }

   public static KeyBundleBuilder newBuilder() {
      return (KeyBundleBuilder)DEFAULT_INSTANCE.e();
   }

   public static KeyBundle parseFrom(j_2 data, r_2 registry) throws F_2 {
      // Parsing starts from the shared default instance. Malformed input surfaces as the checked
      // F_2.
      return (KeyBundle)z_2.j(DEFAULT_INSTANCE, data, registry);
   }

   public static void setKeyValue(final KeyBundle bundle, final i_2 keyValue) {
      // getClass throws on a null bundle before the field is written. The i_2 argument has to be
      // assignable to the j_2 field for this to compile.
      bundle.getClass();
      bundle.keyValue_ = keyValue;
   }

   @Override
   public final Object f(int method) {
      switch(FilterType.ordinalOf(method)) {
      case 0:
         return (byte)1;
      case 1:
         return null;
      case 2:
         // field names are read reflectively by the message schema
         Object[] fields = new Object[]{"version_", "keyValue_"};
         return new c0_2(DEFAULT_INSTANCE, "", fields);
      case 3:
         return new KeyBundle();
      case 4:
         return new KeyBundleBuilder(DEFAULT_INSTANCE);
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         // Double-checked locking. PARSER is volatile, so a thread that sees it non-null sees a
         // fully built parser, and the second read under the lock stops two threads from each
         // creating one.
         Y_2 parser = PARSER;
         if (parser == null) {
            synchronized(KeyBundle.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new y_2();
                  PARSER = parser;
               }
            }
         }

         return parser;
      default:
         // Any ordinal outside 0..6 throws UnsupportedOperationException.
         throw new UnsupportedOperationException();
      }
   }

   public final j_2 getKeyValue() {
      return this.keyValue_;
   }

   public final int getVersion() {
      return this.version_;
   }
}
