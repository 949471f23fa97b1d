/*
 * Runnable that replays a stored change on RefreshHandler: what 2 calls handleInsert, 4 calls
 * handleDelete, and any other value calls handleChange with arg only.
 */
package app.base;

/**
 * 通知
 */
class SecondaryNotifier implements Runnable {
	
	final RefreshHandler owner;
	SecondaryNotifier(final RefreshHandler owner, final int what, final Object payload, final int arg) {
		this.owner = owner;
		this.what = what;
		this.payload = payload;
		this.arg = arg;
	}
	private final Object payload;
	private final int arg;
	private final int what;
	@Override
	public void run() {
		if (what == 2) {
			owner.handleInsert(payload, arg);
		} else if (what == 4) {
			owner.handleDelete(payload, arg);
		} else {
			owner.handleChange(arg);
		}
		
	}

}
