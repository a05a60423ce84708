/*
 * Runnable with two jobs, chosen by kind. Kind 0 starts an access-token refresh for an
 * AccountViewModel. It refuses to overlap with a refresh already marked busy and stops early on an
 * empty refresh token. Otherwise it queues an ApiRequest on the shared HTTP client, whose
 * callbacks lead back into the session. Any other kind registers the session as an observer of the
 * process lifecycle.
 */
package app.backend.request;

import androidx.lifecycle.ProcessLifecycleOwner;
import app.callback.DispatchCallback;
import app.color.ui.ColorTextFormatter;
import app.feature.settings.ActionDispatcher;

import java.util.Objects;

public final class TokenRefreshTask implements Runnable {

    public final int kind;
    public final AccountViewModel session;

    public TokenRefreshTask(AccountViewModel session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                {
                    // Refresh the access token using the stored refresh token.
                    AccountViewModel session = this.session;
                    Objects.toString(session.getLoadingLiveData().getValue());
                    // When busy is already true the run returns without sending anything. Only one
                    // refresh is started until busy is reset.
                    if (!session.busy) {
                        session.busy = true;

                        String refreshToken = session.getRefreshToken();
                        // An empty stored refresh token cannot be exchanged. The session gets
                        // InvalidRefreshToken and no request is sent.
                        if (refreshToken.equals("")) {
                            session.onError(AuthError.InvalidRefreshToken);
                        } else {
                            AccountClient repository = session.getRepository();
                            // Handler kinds 5 and 6 select which session step runs. successHandler
                            // goes to the DispatchCallback and errorHandler to the
                            // ActionDispatcher given to the ApiRequest.
                            CallbackHandler successHandler = new CallbackHandler(session, 5);
                            CallbackHandler errorHandler = new CallbackHandler(session, 6);
                            // fetch refreshed access token
                            HttpClientHolder httpClient = HttpClientHolder.Companion.getInstance(repository.getContext());

                            StringBuilder stringBuilder;
                            String host;
                            String path;
                            // The host and the token path both depend on the region: the
                            // world-wide host uses /oauth/token/, and a regional host uses
                            // /oauth2/auth/token/.
                            if (AppStrings.isWorldWideRegion()) {
                                stringBuilder = new StringBuilder("https://");
                                host = repository.getConfig().getWorldWideHost();
                                path = "/oauth/token/";
                            } else {
                                stringBuilder = new StringBuilder("https://");
                                host = repository.getConfig().getRegionalHost();
                                path = "/oauth2/auth/token/";
                            }
                            String url = ColorTextFormatter.buildUrl(stringBuilder, host, path);
                            httpClient.enqueue(new ApiRequest(
                                    repository,
                                    refreshToken,
                                    url,
                                    new DispatchCallback(8, successHandler, repository),
                                    new ActionDispatcher(7, errorHandler, repository),
                                    1));
                        }
                    }
                    return;
                }
            default:
                // The session must implement a lifecycle observer to be added here. androidx
                // lifecycle expects addObserver to be called on the main thread.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this.session);
                return;
        }
    }
}
