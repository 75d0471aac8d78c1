// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
package com.facebook.share.model;

/** A game request: its message, the comma-separated ids it goes to, and its data. */
public final class GameRequestContent {
	private final String message, to, data;

	private GameRequestContent(Builder b) {
		message = b.message;
		to = b.to;
		data = b.data;
	}

	public String getMessage() {
		return message;
	}

	public String getTo() {
		return to;
	}

	public String getData() {
		return data;
	}

	public static class Builder {
		private String message, to, data;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setData(String data) {
			this.data = data;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
