/*
 * Protobuf message on Tink's shaded runtime with the same layout as KeyBundle: an int version
 * (field 1) and a j_2 key value, here as field 2. The static default instance backs newBuilder,
 * parseFrom and the f dispatch. f maps each FilterType ordinal to a byte 1, null, a field schema,
 * a new message, a KeyMessageBuilder, the default instance, or a lazily created parser shared by
 * all threads. setKeyValue and clearVersion are static and write the given message's fields
 * directly.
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

public final class KeyMessage extends z_2 {
   private static final KeyMessage DEFAULT_INSTANCE = new KeyMessage();
   public static final int KEY_VALUE_FIELD_NUMBER = 2;
   private static volatile Y_2 PARSER;
   public static final int VERSION_FIELD_NUMBER = 1;
   private j_2 keyValue_;
   private int version_;

   static {
      // The field initializer above runs first in textual order, so DEFAULT_INSTANCE is already
      // set when it is passed to z_2.l.
      z_2.l(KeyMessage.class, DEFAULT_INSTANCE);
   }

   public KeyMessage() {
      // keyValue_ starts as j_2.b, so getKeyValue on a fresh message returns that instead of null.
      this.keyValue_ = j_2.b;
   }

   public static void clearVersion(final KeyMessage message) {
      message.version_ = 0;
   }

   public static KeyMessageBuilder newBuilder() {
      return (KeyMessageBuilder)DEFAULT_INSTANCE.e();
   }

   public static KeyMessage parseFrom(j_2 data, r_2 registry) throws F_2 {
      return (KeyMessage)z_2.j(DEFAULT_INSTANCE, data, registry);
   }

   public static void setKeyValue(final KeyMessage message, final i_2 keyValue) {
      // getClass makes a null message fail before any assignment.
      message.getClass();
      message.keyValue_ = keyValue;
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
         return new KeyMessage();
      case 4:
         return new KeyMessageBuilder(DEFAULT_INSTANCE);
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         // The parser is created at most once per class: the volatile read skips the lock once it
         // is set, and the re-read under the lock covers a race.
         Y_2 parser = PARSER;
         if (parser == null) {
            synchronized(KeyMessage.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new y_2();
                  PARSER = parser;
               }
            }
         }

         return parser;
      default:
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
