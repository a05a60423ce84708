/*
 * Wraps an editor's InputConnection so that surrounding-text deletions are first offered to a
 * helper working on the EditText's editable content. Only when the helper declines does the
 * wrapped connection perform them. The constructor may also write a metadata version and a
 * replace-all flag into the EditorInfo extras. That happens only when the static field k on c0.i_2
 * is non-null, b() on the object from a() returns 1, and info is not null.
 */
package app.main;

import Q.H_2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.nio.ByteBuffer;

import app.loader.HttpStack;

public final class EmojiInputConnection extends InputConnectionWrapper {
   public final HttpStack deleteHelper;
   public final EditText editText;

   public EmojiInputConnection(EditText editText, InputConnection connection, EditorInfo info) {
      // The false argument makes the wrapped target non-mutable.
      super(connection, false);
      HttpStack helper = new HttpStack(15);
      this.editText = editText;
      this.deleteHelper = helper;
      if (c0.i_2.k != null) {
         c0.i_2 emoji = c0.i_2.a();
         int loadState = emoji.b();
         if (loadState == 1) {
            if (info != null) {
               // Creates the extras bundle when the editor supplied none, so the puts below have
               // somewhere to write.
               if (info.extras == null) {
                  Bundle extras = new Bundle();
                  info.extras = extras;
               }

               c0.e_2 internal = emoji.e;
               internal.getClass();
               BaseBundle extras = info.extras;
               H_2 metadata = (d0.b_2)internal.c.b;
               // When a(4) returns 0, no buffer read happens and version 0 is written; otherwise
               // the int is read at that offset plus the field a.
               int offset = metadata.a(4);
               int version;
               if (offset != 0) {
                  ByteBuffer buffer = (ByteBuffer)metadata.d;
                  version = buffer.getInt(offset + metadata.a);
               } else {
                  version = 0;
               }

               extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", version);
               BaseBundle replaceExtras = info.extras;
               internal.a.getClass();
               replaceExtras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
         }

      }
   }

   @Override
   public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
      Editable editable = this.editText.getEditableText();
      this.deleteHelper.getClass();
      // Returns true when the helper handled the deletion itself; otherwise the wrapped connection
      // does it. The code-point variant below differs only by passing true as the last argument.
      return HttpStack.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, false) ? true : super.deleteSurroundingText(beforeLength, afterLength);
   }

   @Override
   public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
      Editable editable = this.editText.getEditableText();
      this.deleteHelper.getClass();
      return HttpStack.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, true) ? true : super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
   }
}
