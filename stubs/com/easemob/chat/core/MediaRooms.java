// Part of the stand-in for the EaseMob IM SDK's obfuscated conference IQ com.easemob.chat.core.b
// (the SDK is served by no package registry). The caller names a media room as b.b; Java source
// cannot declare a class b inside a class b, so the room type is declared here and class b
// inherits it as its member type b.
package com.easemob.chat.core;

public interface MediaRooms {

	/** b.b: one media (voice conference) room, known by its name. */
	class b {

		private final String name;

		public b(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
