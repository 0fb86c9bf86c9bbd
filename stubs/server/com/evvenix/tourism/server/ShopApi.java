// Part of the stand-in backend: the paths of the app's search and shop jobs: shop lists, search, shop detail and sub-pages, follow, check-in, comments, QR codes (jobs J14-J18, J33-J38).
package com.evvenix.tourism.server;

class ShopApi {
	ShopApi(StubServer server) {
	}
}
