// Plain stand-in for Minecraft's ChatComponent: the HUD chat, newest message and line first.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ChatComponent {
    private static final int MAX_MESSAGES = 100;
    /**
     * These values are fixed here. Minecraft takes the chat width and line counts from the
     * player's chat settings.
     */
    private static final int WIDTH = 320;
    private static final int X = 4;
    private static final int BOTTOM_MARGIN = 40;
    private static final int FOCUSED_LINES = 20;
    private static final int UNFOCUSED_LINES = 10;
    private static final int UNFOCUSED_TICKS = 200;

    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addClientSystemMessage(Component component) {
        addMessage(component, GuiMessageSource.SYSTEM_CLIENT);
    }

    public void addSystemMessage(Component component) {
        addMessage(component, GuiMessageSource.SYSTEM_SERVER);
    }

    public void addPlayerMessage(Component component) {
        addMessage(component, GuiMessageSource.PLAYER);
    }

    private void addMessage(Component component, GuiMessageSource source) {
        allMessages.add(0, new GuiMessage(minecraft.gui.getGuiTicks(), component, source));
        while (allMessages.size() > MAX_MESSAGES) {
            allMessages.remove(allMessages.size() - 1);
        }
        refreshTrimmedMessages();
    }

    private void refreshTrimmedMessages() {
        trimmedMessages.clear();
        for (GuiMessage message : allMessages) {
            List<FormattedCharSequence> lines = minecraft.font.split(message.content(), WIDTH);
            for (int i = lines.size() - 1; i >= 0; i--) {
                trimmedMessages.add(new GuiMessage.Line(message.addedTime(), lines.get(i), i == lines.size() - 1));
            }
        }
    }

    public void clearMessages(boolean clearSentMsgHistory) {
        // clearSentMsgHistory is ignored, since there is no sent-message history here. Minecraft
        // clears that history when the flag is true.
        allMessages.clear();
        trimmedMessages.clear();
    }

    /** Draws the lines bottom-up: all recent ones when focused, else only those younger than 200 ticks. */
    public void render(GuiGraphicsExtractor graphics, int tickCount, int mouseX, int mouseY, boolean focused) {
        int lineHeight = minecraft.font.lineHeight;
        int limit = focused ? FOCUSED_LINES : UNFOCUSED_LINES;
        int y = minecraft.getWindow().getGuiScaledHeight() - BOTTOM_MARGIN;
        int drawn = 0;
        for (GuiMessage.Line line : trimmedMessages) {
            if (drawn == limit) {
                break;
            }
            // Lines vanish at 200 ticks with no fade. Minecraft fades them out over the last
            // ticks.
            if (!focused && tickCount - line.addedTime() >= UNFOCUSED_TICKS) {
                continue;
            }
            y -= lineHeight;
            graphics.fill(X, y, X + WIDTH, y + lineHeight, 0x80000000);
            graphics.text(minecraft.font, line.content(), X, y, 0xFFFFFFFF, true);
            drawn++;
        }
    }

    public enum ChatMethod {
        MESSAGE,
        COMMAND
    }
}
