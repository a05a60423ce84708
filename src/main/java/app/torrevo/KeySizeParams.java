/*
 * Protobuf message on Tink's shaded runtime with two int fields, version (field 1) and key size
 * (field 2). Only parsing and the key-size getter are exposed directly. Builders, new instances,
 * the schema and the shared parser are reached through f, which switches on the ordinal that
 * FilterType.ordinalOf returns.
 */
package app.torrevo;

import app.common.FilterType;

import com.google.crypto.tink.shaded.protobuf.F_2;
import com.google.crypto.tink.shaded.protobuf.Y_2;
import com.google.crypto.tink.shaded.protobuf.c0_2;
import com.google.crypto.tink.shaded.protobuf.j_2;
import com.google.crypto.tink.shaded.protobuf.r_2;
import com.google.crypto.tink.shaded.protobuf.y_2;
import com.google.crypto.tink.shaded.protobuf.z_2;

public final class KeySizeParams extends z_2 {
   private static final KeySizeParams DEFAULT_INSTANCE;
   public static final int KEY_SIZE_FIELD_NUMBER = 2;
   private static volatile Y_2 PARSER;
   public static final int VERSION_FIELD_NUMBER = 1;
   private int keySize_;
   private int version_;

   static {
      KeySizeParams instance = new KeySizeParams();
      DEFAULT_INSTANCE = instance;
      // Registering the default instance here lets parseFrom and f hand out the same shared
      // object.
      z_2.l(KeySizeParams.class, instance);
   }

   /**
    * Both int fields start at 0.
    */
   public KeySizeParams() {
   }

   public static KeySizeParams parseFrom(j_2 data, r_2 registry) throws F_2 {
      return (KeySizeParams)z_2.j(DEFAULT_INSTANCE, data, registry);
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
         Object[] fields = new Object[]{"version_", "keySize_"};
         return new c0_2(DEFAULT_INSTANCE, "", fields);
      case 3:
         return new KeySizeParams();
      case 4:
         return new KeySizeParamsBuilder(DEFAULT_INSTANCE);
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         // Lazily creates the parser once. The volatile field and the re-check under the class
         // lock keep concurrent first calls from building two.
         Y_2 parser = PARSER;
         if (parser == null) {
            synchronized(KeySizeParams.class) {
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

   public final int getKeySize() {
      return this.keySize_;
   }
}
