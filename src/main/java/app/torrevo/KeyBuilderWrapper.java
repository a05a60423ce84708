/*
 * Builder subclass whose only member forwards a default message instance to the constructor of its
 * base class, x_2.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.x_2;
import com.google.crypto.tink.shaded.protobuf.z_2;

public final class KeyBuilderWrapper extends x_2 {
   public KeyBuilderWrapper(z_2 defaultInstance) {
      super(defaultInstance);
   }
}
