/*
 * Runnable that replays a stored change on BaseDetailActivity: what 2 calls handleInsert, 4 calls
 * handleDelete, and any other value calls handleChange with arg alone, dropping payload.
 */
package app.base;

/**
 * 通知
 */
class PrimaryNotifier implements Runnable {

	final BaseDetailActivity owner;

	private final Object payload;
	private final int arg;
	private final int what;

	PrimaryNotifier(final BaseDetailActivity owner, final int what, final Object payload, final int arg) {
		this.owner = owner;
		this.what = what;
		this.payload = payload;
		this.arg = arg;
	}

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
