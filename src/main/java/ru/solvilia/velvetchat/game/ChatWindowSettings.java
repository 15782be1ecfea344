package ru.solvilia.velvetchat.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringUtil;

import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ColorPickerLayout;
import ru.solvilia.velvetchat.chat.advanced.CursorShape;
import ru.solvilia.velvetchat.chat.advanced.SettingsPanelLayout;
import ru.solvilia.velvetchat.chat.advanced.TextFieldState;
import ru.solvilia.velvetchat.chat.config.ChatFilter;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.ChatWindowConfig;
import ru.solvilia.velvetchat.chat.config.ConfigProperty;
import ru.solvilia.velvetchat.chat.config.GeneralChatTabConfig;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.config.TagCollection;
import ru.solvilia.velvetchat.chat.util.AnimatedFloat;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Timestamps;
import ru.solvilia.velvetchat.chat.util.Translations;

/**
 * The settings panel of one {@link ChatWindow}, drawn over the same body rectangle the message list occupies.
 *
 * <p>Navigation goes messages → tab → filter list → one filter, with a colour picker reachable from colour rows.
 *
 * <p>Editing state is held per window, and only one window can be editing at a time ({@link #editingWindow}).
 */
public final class ChatWindowSettings {
    public enum View { MESSAGES, TAB, FILTERS, FILTER, COLOR }

    private static final class State {
        private View view = View.MESSAGES;
        private ChatTab tab;
        private ChatFilter filter;
        /**
         * Index of the first row shown, clamped against the row count on every render.
         */
        private int scroll;

        /** The row being typed into, or < 0. */
        private int editingRow = -1;
        /**
         * Non-null exactly while editingRow is 0 or more.
         */
        private TextFieldState editField;

        private ConfigProperty<Integer> color;
        private String colorTitle = "";
        /**
         * The view that back() returns to from the picker, set by the colour row that opened it.
         */
        private View colorReturnsTo = View.TAB;
        /**
         * Non-null only between a press on a colour bar and the release.
         */
        private ColorPickerLayout.Channel draggedChannel;

        /**
         * Keyed by row position in whichever view is open. They are not cleared when the view
         * changes, so an animation can carry over to the row that takes its place.
         */
        private final Map<Integer, AnimatedFloat> highlights = new HashMap<>();
        private final Map<Integer, AnimatedFloat> toggles = new HashMap<>();
    }

    /** Per window: every window has its own scroll position, open panel and edit box. Keyed by identity. */
    private static final Map<ChatWindow, State> STATES = new IdentityHashMap<>();

    /** The window whose row is being typed into; only one window can be editing at a time. */
    private static ChatWindow editingWindow;

    private ChatWindowSettings() {}

    private static State state(ChatWindow window) {
        // Creates an entry for any window it is asked about, including one already forgotten. Only
        // forget and retainAll remove entries.
        return STATES.computeIfAbsent(window, w -> new State());
    }

    /**
     * The panel this window is showing; {@link View#MESSAGES} when it is showing the message list and must not paint over it.
     */
    public static View view(ChatWindow window) {
        return state(window).view;
    }

    /**
     * True while this window is showing its settings panel, so it must consume the pointer and draw the panel in place of its message list.
     */
    public static boolean isOpen(ChatWindow window) {
        return state(window).view != View.MESSAGES;
    }

    /**
     * True while some window has a text row open, so keystrokes are read as field edits rather than accelerators.
     */
    public static boolean isEditing() {
        // Both checks are needed: editingWindow alone does not mean a field is open.
        return editingWindow != null && state(editingWindow).editingRow >= 0;
    }

    /**
     * Opens the panel at a tab.
     */
    public static void openTabSettings(ChatWindow window, ChatTab tab) {
        State state = state(window);
        state.tab = tab;
        state.filter = null;
        state.view = View.TAB;
        state.scroll = 0;
        stopEditing(window, false);
    }

    public static void close(ChatWindow window) {
        State state = state(window);
        state.view = View.MESSAGES;
        state.filter = null;
        state.scroll = 0;
        stopEditing(window, false);
    }

    /**
     * Drops a window that no longer exists, so its editing state does not linger keyed to a dead object.
     */
    public static void forget(ChatWindow window) {
        STATES.remove(window);
        if (editingWindow == window) {
            editingWindow = null;
        }
    }

    /**
     * Drops the panel state of every window that is not in the given collection, including an edit in flight.
     */
    public static void retainAll(Collection<ChatWindow> windows) {
        // Also removes state for windows that have been looked up but are no longer shown.
        STATES.keySet().retainAll(windows);
        if (editingWindow != null && !windows.contains(editingWindow)) {
            editingWindow = null;
        }
    }

    /**
     * Steps one panel back — filter → filter list → tab → messages — like the top-left arrow.
     */
    public static void back(ChatWindow window) {
        State state = state(window);
        // Committed before the view changes below, so the text lands on a row of the panel being
        // left. Unlike back, close and openTabSettings discard an open edit.
        stopEditing(window, true);
        switch (state.view) {
            case FILTER -> {
                state.filter = null;
                state.view = View.FILTERS;
            }
            case FILTERS -> state.view = View.TAB;
            case COLOR -> {
                state.view = state.colorReturnsTo;
                state.color = null;
                state.draggedChannel = null;
            }
            default -> close(window);
        }
        state.scroll = 0;
    }

    /**
     * Only some fields are set per kind: commit for TEXT, on for TOGGLE, remove for PAIR, color
     * for COLOR, and icon for ACTION and ADD. The rest are null.
     */
    private record Row(
            String label, Kind kind, Supplier<String> value, Runnable click, Consumer<String> commit, Supplier<Boolean> on, Runnable remove, ConfigProperty<Integer> color, Identifier icon) {
        /**
         * The shorter constructors pass null for every field they leave out.
         */
        Row(String label, Kind kind, Supplier<String> value, Runnable click, Consumer<String> commit, Supplier<Boolean> on, Runnable remove, ConfigProperty<Integer> color) {
            this(label, kind, value, click, commit, on, remove, color, null);
        }

        Row(String label, Kind kind, Supplier<String> value, Runnable click, Consumer<String> commit) {
            this(label, kind, value, click, commit, null, null, null, null);
        }

        Row(String label, Kind kind, Supplier<String> value, Runnable click, Consumer<String> commit, Supplier<Boolean> on) {
            this(label, kind, value, click, commit, on, null, null, null);
        }

        Row(String label, Kind kind, Supplier<String> value, Runnable click, Consumer<String> commit, Supplier<Boolean> on, Runnable remove) {
            this(label, kind, value, click, commit, on, remove, null, null);
        }
    }

    private enum Kind {
        /** An on/off property, drawn as a sliding switch and flipped by clicking. */
        TOGGLE,
        /** A text value, edited in place. */
        TEXT,
        /** A navigation row that opens a sub-panel. */
        SUB,
        /** A one-shot action button. */
        ACTION,
        /** The add row, always drawn green. */
        ADD,
        /** A value that steps through several states on click, drawn neutral instead of green/red. */
        CYCLE,
        /** Two buttons at once: one opens a row, one beside it removes it. The gear and bin of the filter lists. */
        PAIR,
        /** A value edited through a per-channel colour picker opened in place of the panel. */
        COLOR
    }

    /**
     * Built fresh on every call from the live config, so rows that depend on a toggle appear or
     * vanish on the next frame. The COLOR and MESSAGES views have no rows; clicks and scrolling
     * there are handled separately.
     */
    private static List<Row> rows(ChatWindow window) {
        State state = state(window);
        return switch (state.view) {
            case FILTERS -> filterListRows(window, state);
            case FILTER -> filterRows(window, state);
            case COLOR -> List.of();
            case TAB -> tabRows(window, state);
            case MESSAGES -> List.of();
        };
    }

    private static List<Row> tabRows(ChatWindow window, State state) {
        List<Row> rows = new ArrayList<>();
        ChatTab tab = state.tab;
        if (tab == null) {
            return rows;
        }
        GeneralChatTabConfig config = tab.config();

        rows.add(text(translate("velvetchat.settings.title", "Title"), config.name()));

        rows.add(new Row(translate("velvetchat.settings.filters", "Filters"), Kind.SUB, () -> String.valueOf(config.filters().get().size()), () -> {
            state.view = View.FILTERS;
            state.scroll = 0;
        }, null));

        // Global
        rows.add(toggle("velvetchat.settings.use_global", "Use global settings", config.global()));
        rows.add(new Row(translate("velvetchat.settings.line_limit", "Line limit"), Kind.TEXT, () -> String.valueOf(config.chatLimit().get()), null, raw -> {
            try {
                // Values below 1 become 1, so "0" or "-5" give a one-line limit. Text that is not
                // an integer, or that overflows int, throws and leaves the old limit in place.
                config.chatLimit().set(Math.max(1, Integer.parseInt(raw.trim())));
                save();
            } catch (NumberFormatException ignored) {
                // Not a number: the old limit stays.
            }
        }));
        rows.add(toggle("velvetchat.settings.combine", "Combine identical messages", config.combineChatMessages()));
        rows.add(toggle("velvetchat.settings.anti_chat_clear", "Anti chat clear", config.antiChatClear()));
        rows.add(toggle("velvetchat.settings.chat_trust", "Chat trust", config.chatTrust()));

        // Chat appearance
        rows.add(toggle("velvetchat.settings.shadow", "Text shadow", config.shadow()));
        rows.add(toggle("velvetchat.settings.background", "Background", config.background()));
        // Colour rows exist only while their feature is on, which moves the index of every row
        // after them.
        if (config.background().get()) {
            rows.add(colorRow(window, translate("velvetchat.settings.background_colour", "Background colour"), config.backgroundColor(), View.TAB));
        }
        rows.add(toggle("velvetchat.settings.show_marker", "Message marker", config.showMessageMarker()));
        if (config.showMessageMarker().get()) {
            rows.add(colorRow(window, translate("velvetchat.settings.marker_colour", "Marker colour"), config.messageMarkerColor(), View.TAB));
        }
        rows.add(toggle("velvetchat.settings.show_timestamp", "Show time", config.showTimestamp()));
        if (config.showTimestamp().get()) {
            rows.add(colorRow(window, translate("velvetchat.settings.timestamp_colour", "Time colour"), config.timestampColor(), View.TAB));
        }
        rows.add(new Row(translate("velvetchat.settings.timestamp_format", "Time format"), Kind.TEXT, () -> config.timestampFormat().get(), null, raw -> {
            // A blank format falls back to the default one.
            config.timestampFormat().set(raw.trim().isEmpty() ? Timestamps.DEFAULT_FORMAT : raw.trim());
            save();
        }));

        // Window visibility
        ChatWindowConfig windowConfig = window.config();
        rows.add(new Row(translate("velvetchat.settings.show_window", "Show window"), Kind.CYCLE, () -> windowConfig.getVisibility().label(), () -> {
            windowConfig.setVisibility(windowConfig.getVisibility().next());
            save();
        }, null));

        // Deletion. Server tabs cannot be deleted; a window only when canDeleteWindow allows it.
        if (!RootChatTabConfig.Type.SERVER.equals(tab.rootConfig().type().get())) {
            rows.add(new Row(translate("velvetchat.settings.delete_tab", "Delete tab"), Kind.ACTION, () -> "", () -> deleteTab(window, tab), null, null, null, null, Icons.BIN));
        }
        if (canDeleteWindow(window)) {
            rows.add(new Row(translate("velvetchat.settings.delete_window", "Delete window"), Kind.ACTION, () -> "", () -> deleteWindow(window), null, null, null, null, Icons.BIN));
        }
        return rows;
    }

    private static List<Row> filterListRows(ChatWindow window, State state) {
        List<Row> rows = new ArrayList<>();
        ChatTab tab = state.tab;
        if (tab == null) {
            return rows;
        }
        List<ChatFilter> filters = tab.config().filters().get();
        for (ChatFilter existing : filters) {
            rows.add(new Row(existing.entryDisplayName(), Kind.PAIR, () -> "", () -> {
                state.filter = existing;
                state.view = View.FILTER;
                state.scroll = 0;
            }, null, null, () -> {
                tab.config().filters().get().remove(existing);
                // If the removed filter is the one the panel last opened, that reference is
                // cleared too.
                if (state.filter == existing) {
                    state.filter = null;
                }
                save();
            }));
        }
        rows.add(new Row(translate("velvetchat.settings.add_filter", "Add filter"), Kind.ADD, () -> "", () -> {
            // The new filter is added, opened and saved at once, before any of its fields are
            // filled in.
            ChatFilter created = new ChatFilter(UUID.randomUUID(), tab.rootConfig().getUniqueID());
            tab.config().filters().get().add(created);
            state.filter = created;
            state.view = View.FILTER;
            state.scroll = 0;
            save();
        }, null, null, null, null, Icons.PLUS));
        return rows;
    }

    private static List<Row> filterRows(ChatWindow window, State state) {
        List<Row> rows = new ArrayList<>();
        ChatFilter filter = state.filter;
        if (filter == null) {
            return rows;
        }
        rows.add(text(translate("velvetchat.settings.name", "Name"), filter.name()));
        rows.add(new Row(translate("velvetchat.settings.must_contain", "Must contain"), Kind.TEXT, () -> filter.getIncludedTags().join(), null, raw -> {
            filter.includeTags().set(TagCollection.parse(raw));
            save();
        }));
        rows.add(new Row(translate("velvetchat.settings.must_not_contain", "Must not contain"), Kind.TEXT, () -> filter.getExcludedTags().join(), null, raw -> {
            filter.excludeTags().set(TagCollection.parse(raw));
            save();
        }));
        rows.add(toggle("velvetchat.settings.change_background", "Change background", filter.shouldChangeBackground()));
        rows.add(colorRow(window, translate("velvetchat.settings.background_colour", "Background colour"), filter.backgroundColor(), View.FILTER));
        rows.add(toggle("velvetchat.settings.play_sound", "Play sound", filter.shouldPlaySound()));
        rows.add(toggle("velvetchat.settings.keep_out_of_main", "Keep out of Main", filter.keepOutOfMain()));
        rows.add(toggle("velvetchat.settings.hide_message", "Hide message", filter.shouldHideMessage()));
        rows.add(toggle("velvetchat.settings.filter_tooltips", "Filter tooltips", filter.shouldFilterTooltip()));
        rows.add(toggle("velvetchat.settings.case_sensitive", "Case sensitive", filter.caseSensitive()));
        rows.add(toggle("velvetchat.settings.advanced", "Advanced (regex)", filter.advanced()));
        rows.add(new Row(translate("velvetchat.settings.delete_filter", "Delete filter"), Kind.ACTION, () -> "", () -> {
            // state.tab is set here: the FILTER view is only reached from the filter list, which
            // is built only while a tab is set.
            state.tab.config().filters().get().remove(filter);
            state.filter = null;
            state.view = View.FILTERS;
            save();
        }, null, null, null, null, Icons.BIN));
        return rows;
    }

    private static Row colorRow(ChatWindow window, String label, ConfigProperty<Integer> property, View returnsTo) {
        // Each colour row carries its own title and return view into the picker.
        return new Row(label, Kind.COLOR, () -> "", () -> {
            State state = state(window);
            state.color = property;
            state.colorTitle = label;
            state.colorReturnsTo = returnsTo;
            state.view = View.COLOR;
            state.scroll = 0;
        }, null, null, null, property);
    }

    private static Row toggle(String key, String english, ConfigProperty<Boolean> property) {
        return new Row(
                translate(key, english),
                Kind.TOGGLE,
                () -> property.get() ? translate("velvetchat.settings.on", "On") : translate("velvetchat.settings.off", "Off"),
                () -> {
                    property.set(!property.get());
                    save();
                },
                null,
                property::get);
    }

    /**
     * A translated label by key, with an English fallback.
     */
    private static String translate(String key, String english) {
        return Translations.get(key, english);
    }

    private static Row text(String label, ConfigProperty<String> property) {
        return new Row(label, Kind.TEXT, property::get, null, raw -> {
            property.set(raw);
            save();
        });
    }

    /**
     * Deletes one tab, then the window if that was its last one. After this the panel shows messages.
     */
    private static void deleteTab(ChatWindow window, ChatTab tab) {
        if (tab == null) {
            return;
        }
        window.deleteTab(tab);
        window.save();
        // Drop the deleted tab from the panel before closing it.
        state(window).tab = null;
        close(window);

        // Only when this was the window's last tab is the window itself removed.
        if (window.getTabs().isEmpty()) {
            VelvetChatCore core = VelvetChat.core();
            if (core != null) {
                core.defaultController().deleteWindow(window);
            }
            // This must come after close(), which looks the state up and would otherwise re-create
            // the entry that forget just removed.
            forget(window);

            ChatWindowRenderer.resetScroll(window);
        }
    }

    /**
     * A window can be deleted only while another one remains and it is not the main window.
     */
    private static boolean canDeleteWindow(ChatWindow window) {
        VelvetChatCore core = VelvetChat.core();
        return core != null && core.controller().getWindows().size() > 1 && !core.defaultController().isMainWindow(window);
    }

    private static void deleteWindow(ChatWindow window) {
        VelvetChatCore core = VelvetChat.core();
        // Checked again at click time, because windows may have changed since the row list was
        // built.
        if (core == null || !canDeleteWindow(window)) {
            return;
        }
        close(window);
        // After close() for the same reason: close looks the state up, and forgetting first would
        // leave a fresh entry behind.
        forget(window);
        core.defaultController().deleteWindow(window);
        ChatWindowRenderer.resetScroll(window);
        VelvetChat.saveConfig();
    }

    /**
     * Every settings change persists as it lands.
     */
    private static void save() {
        VelvetChat.saveConfig();
        // Also resets the message list's scroll, so every settings change resets it.
        ChatWindowRenderer.resetScroll();
    }

    private static String title(ChatWindow window) {
        return switch (state(window).view) {
            case TAB -> translate("velvetchat.settings.panel.tab", "Chat tab");
            case FILTERS -> translate("velvetchat.settings.filters", "Filters");
            case FILTER -> translate("velvetchat.settings.panel.filter", "Chat filter");
            case COLOR -> state(window).colorTitle;
            case MESSAGES -> "";
        };
    }

    /**
     * Draws the panel over the given body (the area the message list occupies).
     */
    public static void render(ChatWindow window, GuiGraphicsExtractor extractor, Font font, Rectangle body, double mouseX, double mouseY) {
        State state = state(window);
        if (state.view == View.MESSAGES) {
            return;
        }
        Rectangle header = SettingsPanelLayout.headerOf(body);
        extractor.fill((int) header.getX(), (int) header.getY(), (int) header.getMaxX(), (int) header.getMaxY(), HEADER_BACKGROUND);
        IconPainter.draw(extractor, Icons.BACK, SettingsPanelLayout.backButtonOf(body), TEXT);
        extractor.text(font, title(window), (int) header.getX() + LABEL_INSET + 8, centredTextY(font, header), TEXT, false);

        if (state.view == View.COLOR) {
            renderColorPicker(extractor, font, body, state);
            return;
        }

        long now = System.currentTimeMillis();
        List<Row> rows = rows(window);
        int visible = SettingsPanelLayout.visibleRowCount(body);
        // Clamped on every frame, because the row count changes as toggles add or remove rows.
        // With 12 rows and 8 visible, scroll stays within 0..4; with fewer rows than fit, it is 0.
        state.scroll = Math.max(0, Math.min(state.scroll, Math.max(0, rows.size() - visible)));

        List<SettingsPanelLayout.Row> placed = SettingsPanelLayout.rows(body, rows.size(), state.scroll);
        for (SettingsPanelLayout.Row placedRow : placed) {
            Row row = rows.get(placedRow.index());
            boolean hovered = placedRow.contains(mouseX, mouseY);
            Rectangle bounds = placedRow.bounds();
            Rectangle control = placedRow.control();

            // Hover fades in and out: the highlight is drawn over the row's own fill at the animated strength.
            AnimatedFloat highlight = rowHighlight(window, placedRow.index());
            // Sampled before retargeting, so this frame draws where the fade already was; the new
            // target only takes effect from now on.
            float lit = highlight.valueAt(now);
            highlight.target(hovered ? 1.0f : 0.0f, now);
            Panels.roundedFill(extractor, bounds, CORNER, ROW_BACKGROUND);
            if (lit > 0.0f) {
                Panels.roundedFill(extractor, bounds, CORNER, IconPainter.withAlpha(ROW_HOVER, lit));
            }
            Panels.leftBar(extractor, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getX() + STATE_BAR_WIDTH, (int) bounds.getMaxY(), CORNER, stateColorOf(row));

            int labelLeft = (int) bounds.getX() + LABEL_INSET;
            int labelRoom = (int) (control.getX() - labelLeft) - 4;
            extractor.text(font, trimTo(font, row.label(), labelRoom), labelLeft, centredTextY(font, bounds), TEXT, false);

            // Both conditions are needed. A row counts as being edited only in the window that
            // holds editingWindow, so editingRow alone in another window's state draws no field.
            boolean editing = editingWindow == window && state.editingRow == placedRow.index();
            // Text and cycle values sit on a dark field.
            if (row.kind() == Kind.TEXT || row.kind() == Kind.CYCLE) {
                Panels.roundedFill(extractor, (int) control.getX(), (int) control.getY(), (int) control.getMaxX() - 2, (int) control.getMaxY(), CONTROL_CORNER, editing ? EDITING_BACKGROUND : CONTROL_BACKGROUND);
            }

            // An edited row shows its field in place of any value, swatch or button.
            if (editing) {
                renderEditedValue(extractor, font, control, state.editField);
                continue;
            }

            if (row.kind() == Kind.COLOR && row.color() != null) {
                int swatchRight = (int) control.getMaxX() - 2;
                Panels.roundedFill(extractor, (int) control.getX(), (int) control.getY(), swatchRight, (int) control.getMaxY(), CONTROL_CORNER, CHECKER);
                Panels.roundedFill(extractor, (int) control.getX(), (int) control.getY(), swatchRight, (int) control.getMaxY(), CONTROL_CORNER, row.color().get());
                continue;
            }
            if (row.kind() == Kind.PAIR) {
                Rectangle open = placedRow.firstButton();
                Rectangle remove = placedRow.secondButton();
                Panels.roundedFill(extractor, open, CONTROL_CORNER, CONTROL_BACKGROUND);
                Panels.roundedFill(extractor, remove, CONTROL_CORNER, CONTROL_BACKGROUND);
                IconPainter.draw(extractor, Icons.GEAR, open, TEXT);
                IconPainter.draw(extractor, Icons.BIN, remove, TEXT);
                continue;
            }
            if (row.kind() == Kind.ACTION || row.kind() == Kind.ADD) {
                // An ACTION or ADD row without an icon falls back to a cross.
                Identifier icon = row.icon() != null ? row.icon() : Icons.CROSS;
                Rectangle button = placedRow.actionButton();
                Panels.roundedFill(extractor, button, CONTROL_CORNER, CONTROL_BACKGROUND);
                IconPainter.draw(extractor, icon, button, TEXT);
                continue;
            }
            if (row.kind() == Kind.SUB) {
                Rectangle button = placedRow.actionButton();
                Panels.roundedFill(extractor, button, CONTROL_CORNER, CONTROL_BACKGROUND);
                IconPainter.draw(extractor, Icons.FORWARD, button, TEXT);
                continue;
            }
            String value = row.value().get();
            int color = switch (row.kind()) {
                case TOGGLE -> row.on() != null && row.on().get() ? ON : OFF;
                case TEXT, CYCLE, PAIR, COLOR -> TEXT;
                case ACTION -> OFF;
                case ADD -> ON;
                case SUB -> DIM_TEXT;
            };
            if (row.kind() == Kind.TOGGLE) {
                renderToggle(extractor, control, row.on() != null && row.on().get(), window, placedRow.index(), now);
                continue;
            }

            extractor.text(font, trimTo(font, value, (int) control.getWidth() - CONTROL_INSET * 2), (int) control.getX() + CONTROL_INSET, fieldTextY(font, control), color, false);
        }

        renderScrollbar(extractor, body, rows.size(), visible, state.scroll);
    }

    /**
     * Draws the in-progress edit: the fragment that fits around the caret, and the caret itself.
     */
    private static void renderEditedValue(GuiGraphicsExtractor extractor, Font font, Rectangle control, TextFieldState field) {
        // Leaves CONTROL_INSET on each side.
        int room = (int) control.getWidth() - CONTROL_INSET * 2;
        if (room <= 0) {
            return;
        }
        TextFieldState.Visible visible = field.visible(room, font::width);
        int left = (int) control.getX() + CONTROL_INSET;
        int top = fieldTextY(font, control);
        extractor.text(font, visible.text(), left, top, TEXT, false);
        int caretX = left + visible.caretOffset();
        extractor.fill(caretX, (int) control.getY() + 1, caretX + 1, (int) control.getMaxY() - 1, TEXT);
    }

    private static void renderColorPicker(GuiGraphicsExtractor extractor, Font font, Rectangle body, State state) {
        if (state.color == null) {
            return;
        }
        Rectangle area = pickerAreaOf(body);
        int color = state.color.get();
        for (ColorPickerLayout.Channel channel : ColorPickerLayout.Channel.values()) {
            Rectangle bar = ColorPickerLayout.barOf(area, channel);
            int value = channel.of(color);
            extractor.text(font, channel.label(), (int) area.getX(), (int) bar.getY() + 2, DIM_TEXT, false);
            extractor.fill((int) bar.getX(), (int) bar.getY(), (int) bar.getMaxX(), (int) bar.getMaxY(), CONTROL_BACKGROUND);
            int filled = (int) (bar.getX() + ColorPickerLayout.handleOffset(bar, value));
            extractor.fill((int) bar.getX(), (int) bar.getY(), filled, (int) bar.getMaxY(), channelColor(channel));
            // The handle, so the current value is readable from the bar rather than only the number.
            extractor.fill(Math.min(filled, (int) bar.getMaxX() - 1), (int) bar.getY() - 1, Math.min(filled + 1, (int) bar.getMaxX()), (int) bar.getMaxY() + 1, TEXT);
            extractor.text(font, String.valueOf(value), (int) bar.getMaxX() - 20, (int) bar.getY() + 2, TEXT, false);
        }

        Rectangle preview = ColorPickerLayout.previewOf(area);
        extractor.fill((int) preview.getX(), (int) preview.getY(), (int) preview.getMaxX(), (int) preview.getMaxY(), CHECKER);
        extractor.fill((int) preview.getX(), (int) preview.getY(), (int) preview.getMaxX(), (int) preview.getMaxY(), color);
        // The full AARRGGBB value as eight hex digits, for example 0x80FF0000 shown as 80FF0000.
        extractor.text(font, String.format("%08X", color), (int) preview.getX() + 3, (int) preview.getY() + 3, TEXT, false);
    }

    private static void renderToggle(GuiGraphicsExtractor extractor, Rectangle control, boolean on, ChatWindow window, int index, long now) {
        float height = Math.min(control.getHeight() - 2, TOGGLE_HEIGHT);
        float width = Math.min(control.getWidth() - 2, TOGGLE_WIDTH);
        // Keeps the track at least as wide as it is tall, so the knob's travel below never goes
        // negative.
        if (width < height) {
            width = height;
        }
        float left = control.getMaxX() - width - TOGGLE_PADDING;
        float top = control.getY() + (control.getHeight() - height) / 2f;

        // The knob rides a float that chases the target instead of snapping to it.
        AnimatedFloat slide = toggleSlide(window, index);
        // Read before target() for the same reason as the row highlight: the knob is drawn at its
        // current place, then told where to head.
        float position = slide.valueAt(now);
        slide.target(on ? 1.0f : 0.0f, now);

        Panels.roundedFill(extractor, (int) left, (int) top, (int) (left + width), (int) (top + height), TOGGLE_CORNER, TOGGLE_TRACK);
        // With a 40x16 control: height 14, width 32, knob 10, travel 18. The knob sits 2px from
        // the left when off and 20px from the left when on.
        float knob = height - 4;
        float travel = width - 4 - knob;
        float knobLeft = left + 2 + travel * position;
        float knobTop = top + 2;

        // The knob's corner radius is capped at half its size.
        int knobCorner = Math.min(4, Math.round(knob / 2));
        Panels.roundedFill(extractor, (int) knobLeft, (int) knobTop, (int) (knobLeft + knob), (int) (knobTop + knob), knobCorner, blend(KNOB_OFF, KNOB_ON, position));

        float centreX = knobLeft + knob / 2f;
        float centreY = knobTop + knob / 2f;
        // Past the halfway point the knob shows a bar; before it, a ring. The mark therefore
        // switches halfway through the slide.
        if (position > 0.5f) {
            extractor.fill(Math.round(centreX - 1), Math.round(centreY - 3), Math.round(centreX + 1), Math.round(centreY + 3), KNOB_MARK);
        } else {
            Panels.circle(extractor, centreX - 2.5f, centreY - 2.5f, 5, KNOB_MARK);
        }
    }

    /**
     * Blends two ARGB colours channel by channel.
     */
    private static int blend(int from, int to, float progress) {
        // Progress outside 0..1 is clamped, so an animation that overshoots cannot push a channel
        // out of range.
        float t = Math.max(0, Math.min(1, progress));
        int result = 0;
        // One pass per byte, blue at shift 0 up to alpha at shift 24. Masking with 0xFF undoes the
        // sign extension of the arithmetic shift on colours with high alpha. At progress 0.5, a
        // channel going from 0x00 to 0xFF comes out as 128.
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= Math.round(a + (b - a) * t) << shift;
        }
        return result;
    }

    /**
     * Red/green state bar for a row: red when a switch is off, green when on, neutral otherwise.
     */
    private static int stateColorOf(Row row) {
        return switch (row.kind()) {
            case TOGGLE -> row.on() != null && row.on().get() ? ON : OFF;
            case TEXT, SUB, CYCLE, PAIR, COLOR -> NEUTRAL_BAR;
            case ACTION -> OFF;
            case ADD -> ON;
        };
    }

    private static AnimatedFloat rowHighlight(ChatWindow window, int index) {
        return state(window).highlights.computeIfAbsent(index, i -> new AnimatedFloat(0.0f, HIGHLIGHT_MILLIS));
    }

    private static AnimatedFloat toggleSlide(ChatWindow window, int index) {
        return state(window).toggles.computeIfAbsent(index, i -> new AnimatedFloat(0.0f, TOGGLE_MILLIS));
    }

    /**
     * Shared by drawing, clicking, dragging and the cursor, so hit testing matches what is drawn.
     */
    private static Rectangle pickerAreaOf(Rectangle body) {
        float top = SettingsPanelLayout.headerOf(body).getMaxY() + 4;
        return new Rectangle(body.getX() + 4, top, body.getMaxX() - 4, body.getMaxY());
    }

    private static int channelColor(ColorPickerLayout.Channel channel) {
        return switch (channel) {
            case ALPHA -> 0xFFB0B0B0;
            case RED -> 0xFFC03030;
            case GREEN -> 0xFF30C030;
            case BLUE -> 0xFF3030C0;
        };
    }

    /**
     * A thin track and thumb at the body's right edge, drawn only when there is more below than fits — a list with nothing to scroll to has no scrollbar.
     */
    private static void renderScrollbar(GuiGraphicsExtractor extractor, Rectangle body, int rowCount, int visible, int scroll) {
        if (rowCount <= visible || visible <= 0) {
            return;
        }
        int top = (int) SettingsPanelLayout.headerOf(body).getMaxY() + 4;
        int bottom = (int) body.getMaxY() - 4;
        int height = bottom - top;
        if (height <= 0) {
            return;
        }

        int right = (int) body.getMaxX() - 1;
        int left = right - SCROLLBAR_WIDTH;
        extractor.fill(left, top, right, bottom, SCROLLBAR_TRACK);

        // The thumb is at least 6px tall. Integer arithmetic: with a 100px track, 8 visible rows
        // and 20 rows in total, the thumb is 40px and travel is 60. maxScroll is 12, so scroll 6
        // puts the thumb 30px down.
        int thumbHeight = Math.max(6, height * visible / rowCount);
        int travel = height - thumbHeight;
        int maxScroll = rowCount - visible;
        int thumbTop = top + (maxScroll <= 0 ? 0 : travel * scroll / maxScroll);
        extractor.fill(left, thumbTop, right, thumbTop + thumbHeight, SCROLLBAR_THUMB);
    }

    private static int fieldTextY(Font font, Rectangle box) {
        // One pixel above a label, so the value sits inside its dark field.
        return centredTextY(font, box) - 1;
    }

    /**
     * Vertically centres a {@code font.lineHeight}-tall line inside a box, so a label and a value line up.
     */
    private static int centredTextY(Font font, Rectangle box) {
        // With a box at y 10, height 20 and a line height of 9: 10 + 5.5 = 15.5, truncated to 15,
        // then +2 gives 17.
        return (int) (box.getY() + (box.getHeight() - font.lineHeight) / 2f) + 2;
    }

    private static String trimTo(Font font, String text, int width) {
        if (width <= 0 || text == null) {
            return "";
        }
        if (font.width(text) <= width) {
            return text;
        }
        String trimmed = text;
        // Drops one character at a time until the text plus the ellipsis fits. If nothing fits,
        // the result is the ellipsis alone, which may still be wider than width. Null text or a
        // width of 0 or less gives an empty string.
        while (!trimmed.isEmpty() && font.width(trimmed + "…") > width) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "…";
    }

    /**
     * The shape of the cursor over this panel, or {@code null} when the panel is closed or the pointer is outside it.
     */
    public static CursorShape cursorAt(ChatWindow window, Rectangle body, double mouseX, double mouseY) {
        State state = state(window);
        if (state.view == View.MESSAGES) {
            return null;
        }
        // Bounds are half-open: the right and bottom edges belong to whatever lies beyond the
        // panel.
        if (mouseX < body.getX() || mouseX >= body.getMaxX() || mouseY < body.getY() || mouseY >= body.getMaxY()) {
            return null;
        }
        Rectangle back = SettingsPanelLayout.backButtonOf(body);
        if (mouseX >= back.getX() && mouseX < back.getMaxX() && mouseY >= back.getY() && mouseY < back.getMaxY()) {
            return CursorShape.HAND;
        }
        if (mouseY < SettingsPanelLayout.headerOf(body).getMaxY()) {
            return CursorShape.ARROW;
        }
        if (state.view == View.COLOR) {
            return ColorPickerLayout.channelAt(pickerAreaOf(body), mouseX, mouseY) == null ? CursorShape.ARROW : CursorShape.HAND;
        }

        List<Row> rows = rows(window);
        List<SettingsPanelLayout.Row> placed = SettingsPanelLayout.rows(body, rows.size(), state.scroll);
        SettingsPanelLayout.Row hit = SettingsPanelLayout.rowAt(placed, mouseX, mouseY);
        if (hit == null) {
            return CursorShape.ARROW;
        }
        return switch (rows.get(hit.index()).kind()) {
            case TEXT -> CursorShape.TEXT;
            case TOGGLE, SUB, ACTION, ADD, CYCLE, PAIR, COLOR -> CursorShape.HAND;
        };
    }

    /**
     * Routes a click. Returns false when the panel is closed or the click is outside it.
     */
    public static boolean mouseClicked(ChatWindow window, Rectangle body, double mouseX, double mouseY) {
        State state = state(window);
        if (state.view == View.MESSAGES) {
            return false;
        }
        if (mouseX < body.getX() || mouseX >= body.getMaxX() || mouseY < body.getY() || mouseY >= body.getMaxY()) {
            return false;
        }

        if (state.view == View.COLOR) {
            if (mouseY < SettingsPanelLayout.headerOf(body).getMaxY()) {
                Rectangle backButton = SettingsPanelLayout.backButtonOf(body);
                // Only the horizontal range of the back button is checked here; any other header
                // click in the picker is consumed.
                if (mouseX >= backButton.getX() && mouseX < backButton.getMaxX()) {
                    back(window);
                }
                return true;
            }
            Rectangle area = pickerAreaOf(body);
            ColorPickerLayout.Channel channel = ColorPickerLayout.channelAt(area, mouseX, mouseY);
            if (channel != null && state.color != null) {
                // Remembered so later drag events keep changing this channel even when the pointer
                // leaves its bar.
                state.draggedChannel = channel;
                applyChannel(state, area, channel, mouseX);
            }
            return true;
        }

        Rectangle back = SettingsPanelLayout.backButtonOf(body);
        if (mouseX >= back.getX() && mouseX < back.getMaxX() && mouseY >= back.getY() && mouseY < back.getMaxY()) {
            back(window);
            return true;
        }
        // The back button is checked first because it lies inside the header.
        if (mouseY < SettingsPanelLayout.headerOf(body).getMaxY()) {
            return true; // Swallow header clicks so they do not fall through to the message list.
        }

        List<Row> rows = rows(window);
        List<SettingsPanelLayout.Row> placed = SettingsPanelLayout.rows(body, rows.size(), state.scroll);
        SettingsPanelLayout.Row hit = SettingsPanelLayout.rowAt(placed, mouseX, mouseY);
        if (hit == null) {
            return true;
        }
        Row row = rows.get(hit.index());
        // Any open edit in this window is committed before the clicked row acts. A click can flip
        // a toggle that adds or removes a colour row, which shifts every later row index;
        // committing first makes sure the text goes to the row the field was opened on.
        stopEditing(window, true);
        if (row.kind() == Kind.PAIR) {
            // On a PAIR row only the second button removes; a click anywhere else on the row opens
            // it.
            if (hit.secondButtonContains(mouseX, mouseY)) {
                if (row.remove() != null) {
                    row.remove().run();
                }
            } else if (row.click() != null) {
                row.click().run();
            }
            return true;
        }
        // A text row opens a field on its current value instead of running a click; editingWindow
        // is claimed only after the open edit, in this window or another, has been committed.
        if (row.kind() == Kind.TEXT && row.commit() != null) {
            if (editingWindow != null) {
                stopEditing(editingWindow, true);
            }
            state.editingRow = hit.index();
            state.editField = new TextFieldState(row.value().get(), MAX_LENGTH);
            state.editField.caret(caretAt(state.editField, hit.control(), mouseX));
            editingWindow = window;
        } else if (row.click() != null) {
            row.click().run();
        }
        return true;
    }

    /**
     * Puts the caret under the click, so a value can be corrected in the middle rather than only at its end.
     */
    private static int caretAt(TextFieldState field, Rectangle control, double mouseX) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a client instance there is no font to measure with, so the caret goes to the
        // end.
        if (minecraft == null) {
            return field.length();
        }
        Font font = minecraft.font;
        String text = field.text();

        // CONTROL_INSET is the same 3px inset renderEditedValue draws at, so the measured
        // positions match what is on screen.
        int room = (int) control.getWidth() - CONTROL_INSET * 2;
        if (font.width(text) > room) {
            // The field is drawn scrolled, so the click cannot be mapped onto the whole string; the caret goes to the end.
            return field.length();
        }
        int left = (int) control.getX() + CONTROL_INSET;
        for (int index = 0; index < text.length(); index++) {
            int before = font.width(text.substring(0, index));
            int after = font.width(text.substring(0, index + 1));
            // The caret goes before the first character whose midpoint lies right of the click. A
            // click past the last midpoint puts it at the end.
            if (mouseX < left + (before + after) / 2.0) {
                return index;
            }
        }
        return text.length();
    }

    /**
     * Continues a drag that started on a colour bar, so the handle tracks the pointer instead of the mouse having to be released and clicked again for each channel.
     */
    public static boolean mouseDragged(ChatWindow window, Rectangle body, double mouseX) {
        State state = state(window);
        if (state.view != View.COLOR || state.draggedChannel == null || state.color == null) {
            return false;
        }
        applyChannel(state, pickerAreaOf(body), state.draggedChannel, mouseX);
        return true;
    }

    public static boolean mouseReleased(ChatWindow window) {
        State state = state(window);
        if (state.draggedChannel == null) {
            return false;
        }
        state.draggedChannel = null;
        // Saving happens once, on release, rather than on every drag step.
        save();
        return true;
    }

    private static void applyChannel(State state, Rectangle area, ColorPickerLayout.Channel channel, double mouseX) {
        Rectangle bar = ColorPickerLayout.barOf(area, channel);
        int value = ColorPickerLayout.valueAt(bar, mouseX);
        // Changes the property in place without saving; mouseReleased saves once the drag ends.
        state.color.set(channel.applyTo(state.color.get(), value));
    }

    /**
     * Scrolls the panel's rows; consumes the wheel input over the panel.
     */
    public static boolean mouseScrolled(ChatWindow window, Rectangle body, double amount) {
        State state = state(window);
        if (state.view == View.MESSAGES) {
            return false;
        }
        int rowCount = rows(window).size();
        int visible = SettingsPanelLayout.visibleRowCount(body);
        // Moves exactly one row per wheel event, whatever the magnitude: an amount of 2.5 or 0.1
        // both move by one. A positive amount scrolls toward the top.
        state.scroll = Math.max(0, Math.min(state.scroll - (int) Math.signum(amount), Math.max(0, rowCount - visible)));
        return true;
    }

    /**
     * Routes typing to the row being edited. While a field is open, every key is consumed here.
     */
    public static boolean keyPressed(KeyEvent event) {
        if (!isEditing()) {
            if (event.key() == KEY_ESCAPE) {
                // Escape with no field open leaves the panel itself.
                for (Map.Entry<ChatWindow, State> entry : STATES.entrySet()) {
                    if (entry.getValue().view != View.MESSAGES) {
                        back(entry.getKey());
                        return true;
                    }
                }
            }
            return false;
        }

        // Editing is single-editor app-wide, so it always refers to one window.
        ChatWindow window = editingWindow;
        State state = state(window);
        // Clipboard chords are checked before single keys.
        if (event.isPaste()) {
            insert(state, clipboard());
            return true;
        }
        if (event.isCopy()) {
            setClipboard(state.editField.text());
            return true;
        }
        if (event.isCut()) {
            setClipboard(state.editField.text());
            state.editField.clear();
            return true;
        }

        // Escape closes the field without committing and leaves the panel open; Enter commits.
        // Every other key is still consumed below, so no accelerator fires while typing.
        switch (event.key()) {
            case KEY_ESCAPE -> stopEditing(window, false);
            case KEY_ENTER, KEY_NUMPAD_ENTER -> stopEditing(window, true);
            case KEY_BACKSPACE -> state.editField.backspace();
            case KEY_DELETE -> state.editField.delete();
            case KEY_LEFT -> state.editField.left();
            case KEY_RIGHT -> state.editField.right();
            case KEY_HOME -> state.editField.home();
            case KEY_END -> state.editField.end();
            default -> {
            }
        }
        return true;
    }

    private static void insert(State state, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        state.editField.insert(StringUtil.filterText(raw));
    }

    private static String clipboard() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? "" : minecraft.keyboardHandler.getClipboard();
    }

    private static void setClipboard(String value) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.keyboardHandler.setClipboard(value);
        }
    }

    /**
     * Appends a typed character to the open field; returns false when no field is open.
     */
    public static boolean charTyped(char character) {
        if (!isEditing()) {
            return false;
        }
        // Typed text goes through the same StringUtil.filterText filter as pasted text.
        String typed = String.valueOf(character);
        insert(state(editingWindow), typed);
        return true;
    }

    /**
     * Closes this window's edit. With commit, the text goes to the row at editingRow in the rows
     * of the view that is still showing, so a caller that changes the view must call this first.
     * If that index is past the end of the list, the text is dropped. editingWindow is released
     * only when it is this window.
     */
    private static void stopEditing(ChatWindow window, boolean commit) {
        State state = state(window);
        if (state.editingRow < 0) {
            state.editingRow = -1;
            state.editField = null;
            if (editingWindow == window) editingWindow = null;
            return;
        }
        if (commit) {
            List<Row> rows = rows(window);
            if (state.editingRow < rows.size()) {
                Consumer<String> setter = rows.get(state.editingRow).commit();
                if (setter != null) {
                    setter.accept(state.editField.text());
                }
            }
        }
        state.editingRow = -1;
        state.editField = null;
        if (editingWindow == window) {
            editingWindow = null;
        }
    }

    static final int PANEL_BACKGROUND = 0xB3000000;
    private static final int HEADER_BACKGROUND = 0x4D000000;
    private static final int ROW_BACKGROUND = 0x1EFAFAFA;
    private static final int ROW_HOVER = 0x18FFFFFF;
    private static final int STATE_BAR_WIDTH = 4;
    private static final int STATE_BAR_GAP = 2;
    /**
     * Neutral state bar — meaningful but not assuming on or off.
     */
    private static final int NEUTRAL_BAR = 0x8C6E6E6E;
    private static final int LABEL_INSET = 6;
    private static final int CORNER = 3;
    private static final int CONTROL_CORNER = 4;
    private static final int CONTROL_BACKGROUND = 0x64000000;
    private static final int EDITING_BACKGROUND = 0x64141414;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int DIM_TEXT = 0xFFA0A0A8;
    private static final int ON = 0xFF2E8527;
    private static final int OFF = 0xFF851313;
    /**
     * Backdrop behind a colour swatch, so its alpha is visible.
     */
    private static final int CHECKER = 0xFF404048;
    private static final int TOGGLE_TRACK = 0x64000000;
    private static final int TOGGLE_CORNER = 3;
    private static final int TOGGLE_WIDTH = 32;
    private static final int TOGGLE_HEIGHT = 14;
    private static final int TOGGLE_PADDING = 2;
    private static final int KNOB_ON = 0xFF368D2F;
    private static final int KNOB_OFF = 0xFF8D2F38;
    private static final int KNOB_MARK = 0xFFCDDECC;
    /**
     * Animation durations: 110ms for a row hover, 130ms for the settings switch.
     */
    private static final long HIGHLIGHT_MILLIS = 110;
    private static final long TOGGLE_MILLIS = 130;
    private static final int SCROLLBAR_TRACK = 0x32646464;
    private static final int SCROLLBAR_THUMB = 0x64C8C8C8;
    private static final int SCROLLBAR_WIDTH = 2;
    /**
     * Passed to every new field as its length limit.
     */
    private static final int MAX_LENGTH = 256;
    /**
     * GLFW key codes, the values KeyEvent.key() reports.
     */
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;

    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;
    private static final int KEY_ENTER = 257;
    private static final int KEY_NUMPAD_ENTER = 335;
    private static final int KEY_ESCAPE = 256;
    /**
     * Text inset inside a control box.
     */
    private static final int CONTROL_INSET = 3;
}
