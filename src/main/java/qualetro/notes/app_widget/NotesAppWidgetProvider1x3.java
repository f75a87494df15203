package qualetro.notes.app_widget;

/**
 * Same behavior as the base provider; this subclass exists only as a separate widget size.
 */
public class NotesAppWidgetProvider1x3 extends NotesAppWidgetProvider {
	// onEnabled(): 当第一个对应Widget create的时候执行
	// onUpdate():当Widget update的时候执行
	// onReceive(): 当Widget接受到消息的时候执行
	// onDeleted(): 当Widget delete的时候执行
	// onDisabled(): 当最一个对应Widget delete的时候执行
}
