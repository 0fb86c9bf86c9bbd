// Part of the stand-in backend: the paths of the app's social jobs: share, chat, message box, member profiles, shake, invitations, winning records, points shop, tracking (jobs J39-J43, J51-J54, J64).
package com.evvenix.tourism.server;

class SocialApi {
	SocialApi(StubServer server) {
	}
}
