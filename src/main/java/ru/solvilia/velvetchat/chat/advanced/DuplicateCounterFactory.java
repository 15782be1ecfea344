package ru.solvilia.velvetchat.chat.advanced;

import ru.solvilia.velvetchat.chat.ChatComponent;
import ru.solvilia.velvetchat.chat.SimpleChatComponent;

/**
 * Правило, как поверх уже отформатированного сообщения дописать счётчик повторов.
 * Зависит от абстракции {@link ChatComponent}.
 */
@FunctionalInterface
public interface DuplicateCounterFactory {

    /** Plain-текст фабрика: «{@code сообщение (N)}». */
    DuplicateCounterFactory PLAIN =
            (component, count) -> new SimpleChatComponent(component.plainText() + " (" + count + ")");

    /**
     * Возвращает {@code component} с приписанным счётчиком {@code count}. Не должен мутировать
     * {@code component} — возвращает новый {@link ChatComponent}.
     */
    ChatComponent withCounter(ChatComponent component, int count);
}
