/*
 * log4j object renderer that turns a Throwable into a block of text: a header, a dashed line, the
 * message, the stack trace and a closing dashed line.
 */
package privitia.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.or.ObjectRenderer;

public class ThrowableRenderer implements ObjectRenderer
{
  public final static String LINESEPARATOR = System.getProperty ("line.separator");

  /**
   * obj is cast to Throwable without a check, so any other object throws ClassCastException, which
   * the catch below does not handle.
   */
  public String doRender (Object obj)
  {
    try
    {
      StringWriter sw = new StringWriter (1500);

      sw.write ("EXCEPTION:"); //$NON-NLS-1$
      sw.write (LINESEPARATOR);
      sw.write ("\t -----"); //$NON-NLS-1$
      sw.write (LINESEPARATOR);
      // String.valueOf turns a null message into the text null instead of failing.
      sw.write (String.valueOf (((Throwable) obj).getMessage()));
      sw.write (LINESEPARATOR);
      ((Throwable) obj).printStackTrace (new PrintWriter (sw));
      sw.write ("\t-----"); //$NON-NLS-1$
      sw.write (LINESEPARATOR);

      sw.flush();

      String rendering = sw.toString();

      sw.close();

      return rendering;
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      return "ERROR!!"; //$NON-NLS-1$
    }
  }
}
