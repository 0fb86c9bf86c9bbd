// Part of the stand-in backend: the paths of the app's destination jobs: liked destinations, destination comments with photos, uploads, shops near a destination, maps, photos (jobs J58-J63).
package com.evvenix.tourism.server;

class PlaceApi {
	PlaceApi(StubServer server) {
	}
}
