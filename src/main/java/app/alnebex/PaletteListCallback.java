/*
 * Reconciles the palette list received from the port backend with the locally stored color groups.
 * The palettes are sorted in descending order of the key that FieldExtractor(7) returns. The
 * entries after the first confirmationState of them replace the view model's items, and the
 * toolbar count is recomputed from the total. Each local group with no matching remote palette is
 * then reset or deleted. Finally the fragment's refreshPalettes cancels pending work and submits a
 * new sync task.
 */
package app.alnebex;

import androidx.lifecycle.LifecycleOwner;

import app.color.ui.PaletteFilterPredicate;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorInfo;
import app.database.FieldExtractor;
import app.events.PortModeCallbacks;
import app.events.PortModeManager;
import app.feature.settings.ProductionFlowViewModel;
import app.nortera.PortComError;

import com.epson.pelronex.PelroNexUtils;
import com.epson.port.backend.data.BackendData;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PaletteListCallback extends PortModeCallbacks {
    public final PortPaletteFragment fragment;

    public PaletteListCallback(PortPaletteFragment portPaletteFragment, final LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        this.fragment = portPaletteFragment;
    }

    @Override
    public final void onFileUrlList(PortComError error) {
        Objects.toString(error);
    }

    @Override
    public final void onPaletteList(PortComError error, BackendData.ColorPaletteListResponses colorPaletteListResponses) {
        Objects.toString(error);
        PortPaletteFragment portPaletteFragment = this.fragment;
        portPaletteFragment.getClass();

        // A null response skips everything, refreshPalettes included, so the list and the toolbar
        // keep their previous state.
        if(colorPaletteListResponses != null) {
            BackendData.ColorPalette[] palettes = colorPaletteListResponses.getColorPalettes();
            java.util.stream.Stream<BackendData.ColorPalette> stream = Arrays.stream(palettes);
            // reversed() puts the palette with the largest extracted key first, so the entries
            // skipped below are the highest-keyed ones.
            Comparator<BackendData.ColorPalette> comparator = Comparator.comparing((java.util.function.Function) new FieldExtractor(7));
            stream = stream.sorted(comparator.reversed());
            java.util.stream.Collector<? super BackendData.ColorPalette, ?, java.util.List<BackendData.ColorPalette>> collector = java.util.stream.Collectors.toList();
            java.util.List<BackendData.ColorPalette> sortedPalettes = (java.util.List<BackendData.ColorPalette>) stream.collect(collector);
            ProductionFlowViewModel viewModel = portPaletteFragment.viewModel;
            ArrayList items = (ArrayList) viewModel.items.getValue();
            // The live list is cleared in place, and it stays empty unless there are more palettes
            // than confirmationState.
            items.clear();
            int confirmedState = viewModel.confirmationState;
            int maxitems = sortedPalettes.size();
            int palettesCount = maxitems;

            // Entries are added only when confirmationState is below the palette count. Example:
            // with 5 sorted palettes and confirmationState 2, the first 2 are dropped and the
            // remaining 3 go into items. With confirmationState 5 or more nothing is added, and
            // subList never gets an end past the list size.
            if(confirmedState - palettesCount < 0) {
                ArrayList<BackendData.ColorPalette> list = new ArrayList<>(sortedPalettes);
                int toIndex = viewModel.confirmationState;
                list.subList(0, toIndex).clear();
                ((ArrayList) viewModel.items.getValue()).addAll(list);
            }

            // updateItemCount subtracts this total from confirmationState to get the remaining
            // count shown in the toolbar.
            portPaletteFragment.updateItemCount(sortedPalettes.size());
            ArrayList<BackendData.ColorPalette> newPaletteFile = new ArrayList<>(sortedPalettes);
            ArrayList<BackendData.ColorPalette> remainingTargetList = new ArrayList<>(sortedPalettes);
            // A null result skips the whole reconciliation, but refreshPalettes still runs
            // afterwards.
            ColorInfo[] targetGroupList = ColorDatabase.loadColorGroups("");
            int uploadedPaletteCount = palettes.length;

            if(targetGroupList != null) {
                ArrayList<Pair> syncedPaletteList = new ArrayList<>();
                ArrayList<ColorInfo> paletteToRemoveList = new ArrayList<>();
                ColorInfo[] colorInfo = targetGroupList;
                int pos = 0;
                int infoLen = colorInfo.length;

                while(pos < infoLen) {
                    ColorInfo info = colorInfo[pos];
                    Stream<BackendData.ColorPalette> newPaletteFileStream = newPaletteFile.stream();
                    // Mode 1 of PaletteFilterPredicate, built on this group, selects the remote
                    // palettes counted as its matches. An empty selection marks the group for the
                    // removal pass below.
                    PaletteFilterPredicate predicate = new PaletteFilterPredicate(1, info);
                    Stream<BackendData.ColorPalette> filtered = newPaletteFileStream.filter(predicate);
                    java.util.stream.Collector<? super BackendData.ColorPalette, ?, java.util.List<BackendData.ColorPalette>> listCollector = Collectors.toList();
                    java.util.List<BackendData.ColorPalette> matchedPaletteList = filtered.collect(listCollector);

                    if(matchedPaletteList.isEmpty()) {
                        paletteToRemoveList.add(info);
                    } else {

                        // A matched group of type 2 or 3 is paired with its first match, and the
                        // palettes that mode 2 selects are removed from remainingTargetList.
                        // Matched groups of type 0, 1 or any other type need nothing here.
                        switch(info.type) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                            case 3:
                                Pair infoMessage = new Pair(info, matchedPaletteList.get(0));
                                syncedPaletteList.add(infoMessage);
                                PaletteFilterPredicate paletteFilterPredicate = new PaletteFilterPredicate(2, info);
                                remainingTargetList.removeIf(paletteFilterPredicate);
                                break;
                        }
                    }
                    ++pos;
                }

                PortModeManager portModeManager = PortModeManager.instance;
                portModeManager.getClass();
                // Each unmatched group's description is compared with this token in the pass
                // below.
                String id = PortModeManager.getSessionToken();
                if(!paletteToRemoveList.isEmpty()) {
                    Iterator<ColorInfo> itr = paletteToRemoveList.iterator();

                    while(itr.hasNext()) {
                        ColorInfo colorGroup = itr.next();
                        int type = colorGroup.type;
                        // Unmatched type 1 groups are deleted outright. Every other type goes to
                        // the shared branch, which resets the group to type 0 with an empty
                        // description and saves it. It does so only when the description equals
                        // the session token and the type is not already 0, so a type 0 group is
                        // never written.
                        switch (type) {
                            case 0:
                            default:
                                String description = colorGroup.description;

                                if(description != null && description.equals(id) && colorGroup.type != 0) {
                                    colorGroup.description = "";
                                    colorGroup.type = 0;
                                    PelroNexUtils.updateColorGroup(colorGroup.id, colorGroup);
                                }
                                break;
                            case 1:
                                int deleteId = colorGroup.id;
                                PelroNexUtils.deleteColorGroup(deleteId);
                                break;
                        }
                    }
                }

                syncedPaletteList.size();
                paletteToRemoveList.size();
                newPaletteFile.size();
            }

            // This runs only for a non-null response, after the item list and the local groups
            // have been updated.
            portPaletteFragment.refreshPalettes();
        }
    }
    @Override
    public final void onPaletteData(PortComError error) {
        Objects.toString(error);
    }
}
