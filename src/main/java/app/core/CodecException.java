/*
 * A checked IOException subtype with the usual message and cause constructors, catchable wherever
 * I/O errors are handled.
 */
package app.core;

import java.io.IOException;

public class CodecException extends IOException {
   public CodecException() { }

   public CodecException(String str) {
      super(str);
   }

   public CodecException(String str, Throwable th) {
      super(str, th);
   }

   public CodecException(Throwable th) {
      super(th);
   }
}
