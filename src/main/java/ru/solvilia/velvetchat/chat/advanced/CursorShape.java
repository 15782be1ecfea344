package ru.solvilia.velvetchat.chat.advanced;

/**
 * Логическая форма курсора мыши, без привязки к конкретному курсору платформы.
 */
public enum CursorShape {
    /** Обычная стрелка. */
    ARROW,
    /** Рука-указатель — над интерактивным элементом. */
    HAND,
    /** I-образный текстовый курсор — над полем ввода. */
    TEXT,
    /** Двунаправленная стрелка по горизонтали — над боковой гранью окна. */
    RESIZE_HORIZONTAL,
    /** Двунаправленная стрелка по вертикали — над верхней/нижней гранью окна. */
    RESIZE_VERTICAL;

    /** Форма курсора для грани окна; {@code null} (грани нет) даёт {@link #ARROW}. */
    public static CursorShape of(ChatWindowInteraction.Edge edge) {
        // Null means the pointer is over no edge.
        if (edge == null) {
            return ARROW;
        }
        // Only isHorizontal() decides the shape; every other edge gets RESIZE_VERTICAL.
        return edge.isHorizontal() ? RESIZE_HORIZONTAL : RESIZE_VERTICAL;
    }
}
