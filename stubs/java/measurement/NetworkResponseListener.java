// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (the
// upload response callback); no app code creates that kind.
package measurement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface NetworkResponseListener {
    void onNetworkResponse(String url, int status, IOException exception, byte[] data, Map<String, List<String>> header);
}
