// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (the
// part that handles an upload response); no app code creates that kind.
package measurement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ResponseHandler {
    void handleResponse(String url, int status, IOException exception, byte[] data, Map<String, List<String>> header);
}
