// Injected when a page starts: readies window.jsApi, the page's way to the jsapi services.
(function () {
	if (window.jsApi) return;
	var listeners = {};
	window.jsApi = {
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
