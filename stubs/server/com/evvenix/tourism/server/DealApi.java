// Part of the stand-in backend: the paths of the app's deal jobs: coupons, goods, events, game activities, orders, collections, followed shops, my comments (jobs J44-J50, J55-J57).
package com.evvenix.tourism.server;

class DealApi {
	DealApi(StubServer server) {
	}
}
