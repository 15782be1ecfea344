package ru.solvilia.velvetchat.chat.advanced;

import ru.solvilia.velvetchat.chat.util.Rectangle;

/**
 * Хит-тест «пиксель → индекс строки лога» для клика по строке сообщения.
 *
 * <p>Строки прижаты к низу окна: смещение {@code scroll} равно числу строк, на которое
 * содержимое сдвинуто вверх от низа. При {@code scroll == 0} в окно помещаются последние строки
 * {@code [lineCount - rows, lineCount)} с {@code rows = bodyHeight / lineHeight}; нижняя видимая
 * строка — самая свежая.
 */
public final class MessageLineLayout {

    /** «Ни одна строка не попала под указатель». */
    public static final int NONE = -1;

    private MessageLineLayout() {
    }

    /**
     * Абсолютный индекс строки лога под координатой {@code y}, либо {@link #NONE}. Высота строки
     * {@code lineHeight}, число видимых строк {@code rows}, фрейм {@code [frameStart, frameEnd)},
     * {@code scroll} — смещение вверх от хвоста (см. класс).
     */
    public static int lineAt(Rectangle body, int lineHeight, int lineCount, int scroll, double y) {
        if (lineHeight <= 0 || lineCount <= 0 || y < body.getY() || y >= body.getMaxY()) {
            return NONE;
        }
        int rows = Math.max(0, (int) body.getHeight() / lineHeight);
        if (rows == 0) {
            return NONE;
        }
        // Сколько строк от низа отделяет указатель.
        int fromBottom = (int) ((body.getMaxY() - 1 - y) / lineHeight);
        if (fromBottom < 0 || fromBottom >= rows) {
            return NONE;
        }
        // Clamped at 0 when scroll goes past the oldest line; e.g. 50 lines, 10 rows, scroll 5
        // gives the frame [35, 45).
        int frameStart = Math.max(0, lineCount - rows - scroll);
        int frameEnd = Math.min(lineCount, frameStart + rows);
        int index = frameEnd - 1 - fromBottom;
        // With fewer lines than rows, the upper rows are empty; e.g. 3 lines and fromBottom 5 give
        // index -3, so NONE.
        return index >= frameStart && index < frameEnd ? index : NONE;
    }
}
