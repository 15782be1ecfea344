/*
 * Builds and wires the chat subsystem around one shared config and config accessor: an event bus,
 * the default controller given the accessor, config and bus, a filter service tied to that
 * controller, a duplicate handler and a chat history. The constructor registers the filter service
 * and the duplicate handler on the bus with the byte arguments 64 and 126. receive only forwards a
 * message to the controller.
 */
package ru.solvilia.velvetchat.chat;

import ru.solvilia.velvetchat.chat.advanced.AdvancedChatController;
import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.advanced.ChatDuplicateMessageHandler;
import ru.solvilia.velvetchat.chat.advanced.DefaultAdvancedChatController;
import ru.solvilia.velvetchat.chat.advanced.DuplicateCounterFactory;
import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;
import ru.solvilia.velvetchat.chat.event.AdvancedChatTabMessageEvent;
import ru.solvilia.velvetchat.chat.event.EventBus;
import ru.solvilia.velvetchat.chat.filter.FilterChatService;

public class VelvetChatCore {

    private final AdvancedChatConfig chatSetting;
    private final ChatConfigAccessor configAccessor;
    private final EventBus<AdvancedChatTabMessageEvent> eventBus;
    private final DefaultAdvancedChatController controller;
    private final FilterChatService filterChatService;
    private final ChatDuplicateMessageHandler duplicateMessageHandler;
    private final ChatHistory chatHistory;

    public VelvetChatCore() {
        // Default wiring: a fresh config and accessor, DuplicateCounterFactory.PLAIN counters, and
        // a filter sound callback that does nothing.
        this(new AdvancedChatConfig(), new ChatConfigAccessor(),
                DuplicateCounterFactory.PLAIN, () -> {});
    }

    public VelvetChatCore(AdvancedChatConfig chatSetting, ChatConfigAccessor configAccessor,
                          DuplicateCounterFactory counterFactory, Runnable filterSound) {
        this.chatSetting = chatSetting;
        this.configAccessor = configAccessor;
        this.eventBus = new EventBus<>();
        // The controller must exist before the filter service, which takes it as a constructor
        // argument.
        this.controller = new DefaultAdvancedChatController(configAccessor, chatSetting, eventBus);
        this.filterChatService = new FilterChatService(controller, filterSound);
        this.duplicateMessageHandler = new ChatDuplicateMessageHandler(counterFactory);
        // Both handlers are registered before the constructor returns, so they are in place before
        // receive can be called on this core.
        eventBus.register((byte) 64, filterChatService::applyChatFilter);
        eventBus.register((byte) 126, duplicateMessageHandler::handleDuplicateChatMessage);
        // The history gets the same config instance, so changes to enabled or globalAntiChatClear
        // apply to it without rewiring.
        this.chatHistory = new ChatHistory(chatSetting);
    }

    public AdvancedChatConfig chatSetting() {
        return chatSetting;
    }

    public ChatConfigAccessor configAccessor() {
        return configAccessor;
    }

    public AdvancedChatController controller() {
        return controller;
    }

    /**
     * Same object as controller(), exposed with its concrete type for callers that need members
     * beyond the AdvancedChatController interface.
     */
    public DefaultAdvancedChatController defaultController() {
        return controller;
    }

    public EventBus<AdvancedChatTabMessageEvent> eventBus() {
        return eventBus;
    }

    public FilterChatService filterChatService() {
        return filterChatService;
    }

    public ChatDuplicateMessageHandler duplicateMessageHandler() {
        return duplicateMessageHandler;
    }

    public ChatHistory chatHistory() {
        return chatHistory;
    }

    public void receive(ChatMessage message) {
        this.controller.handleChatMessageReceive(message);
    }

}
