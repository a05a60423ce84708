package app.feature.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.colorimetry.ColorInfo;
import app.nortera.NorteRaHandler;
import app.nortera.PortService;
import app.palette.PaletteInfoMessage;

import com.epson.pelronex.PelroNexUtils;
import com.epson.port.backend.data.BackendData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Asks the port service about queued palettes one at a time (port request 10, answered with
 * message 1005). Each answered palette goes into list and is linked to its cloud palette; a
 * missing answer stops the walk.
 */
public final class PaletteDownloader {
    /** The answers received so far, in request order. */
    public final ArrayList<PaletteInfoMessage> list = new ArrayList<>();
    /** Palettes still to ask about, each with the cloud palette it belongs to. */
    public final ArrayDeque<PaletteInfoMessage> queue;
    public boolean failed;

    public PaletteDownloader(Collection<PaletteInfoMessage> palettes) {
        this.queue = new ArrayDeque<>(palettes);
    }

    /**
     * Links the local palette to the cloud palette: its id and update time are copied, the
     * palette gets the given type, and the group is saved with that time.
     */
    public final void fetchPalette(ColorInfo palette, BackendData.ColorPaletteInfoResponse response, int type) {
        palette.sortIndex = response.getId();
        palette.timestamp = response.getUpdateTime();
        palette.type = type;
        PelroNexUtils.updateColorGroupTime(palette.id, palette, palette.timestamp);
    }

    /** Requests the next queued palette; the answer goes to an ActionDispatcher for it. */
    public final void fetchNext() {
        PaletteInfoMessage next = queue.poll();
        if (next == null || failed) return;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1005) {
                    // An answer without the service's response counts as a failed fetch.
                    PaletteInfoMessage answer = (PaletteInfoMessage) msg.obj;
                    new ActionDispatcher(0, PaletteDownloader.this, next)
                            .onPaletteInfo(answer.second != null ? answer : null);
                }
            }
        };
        Context context = (Context) PortService.contextRef.get();
        new NorteRaHandler(context).startRequest(10, new Object[]{next.first, handler, 1005});
    }

    public final void onFetchFailed() {
        failed = true;
        queue.clear();
    }
}
