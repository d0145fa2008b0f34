// Injected when a page starts: readies window.adobeDPS, the page's way to the jsapi services.
(function () {
	if (window.adobeDPS) return;
	var listeners = {};
	window.adobeDPS = {
		activate: function (service, onUpdate) {
			listeners[service] = onUpdate;
			return JSON.parse(window.jsApiBridge.activate(service));
		},
		call: function (service, data) {
			window.jsApiBridge.call(service, JSON.stringify(data));
		},
		onUpdate: function (service, json) {
			if (listeners[service]) listeners[service](json);
		}
	};
})();
