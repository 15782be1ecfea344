/*
 * Carries a chat message that is about to be added to a tab. Handlers can change the message's
 * component or mark the event cancelled. The cancelled flag starts false and changes only through
 * setCancelled.
 */
package ru.solvilia.velvetchat.chat.event;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.ChatComponent;
import ru.solvilia.velvetchat.chat.config.ChatTab;

/**
 * Encapsulates a tab chat message.
 */
public class AdvancedChatTabMessageEvent
{
    private final ChatTab tab;
    private final AdvancedChatMessage message;
    private boolean cancelled;

    public AdvancedChatTabMessageEvent(ChatTab tab, AdvancedChatMessage message)
    {
        this.tab = tab;
        this.message = message;
    }

    /**
     * @return    the tab the chat message is being added to
     */
    public ChatTab tab()
    {
        return tab;
    }

    /**
     * @return    the message being added to the tab
     */
    public AdvancedChatMessage message()
    {
        return message;
    }

    /**
     * Set the component of this message to a new one.
     */
    public void setMessage(ChatComponent component)
    {
        // Hands the new component to the held message through its component(...) method. The
        // message reference itself never changes because the field is final.
        message.component(component);
    }

    /**
     * @return    true if this event was previously cancelled
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Mark this event as cancelled or not.
     *
     * @param    cancelled is cancelled
     */
    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }
}
