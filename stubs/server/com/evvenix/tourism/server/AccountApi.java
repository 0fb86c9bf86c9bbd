// Part of the stand-in backend: the paths of the app's account jobs: login, third-party login, register, password, profile, residence city, phone, settings, feedback (jobs J19-J32).
package com.evvenix.tourism.server;

class AccountApi {
	AccountApi(StubServer server) {
	}
}
