// Shared by every page of the bundled client pack: what the native side calls back.
function show(text) {
	document.getElementById('out').textContent = text;
}
function hookAPIFailCall() {
	show('调用失败');
}
function done() {
	show('完成 ' + Array.prototype.map.call(arguments, function (a) {
		return typeof a === 'string' ? a : JSON.stringify(a);
	}).join(', '));
}
function shaken() {
	show('摇到了！');
}
function orderData() {
	return {appid: 'YOUR_WECHAT_APP_ID', partnerid: '1900000109', prepayid: 'wx20161212', noncestr: 'a1b2c3',
		timestamp: '1481500800', 'package': 'Sign=WXPay', sign: 'C380BEC2BFD727A4B6845133519F3AD6'};
}
function photos() {
	return {imageList: ['http://localhost:8089/files/1.jpg', 'http://localhost:8089/files/2.jpg'], position: '0'};
}
function video() {
	return {videoUrl: 'http://localhost:8089/files/intro.mp4', videoPreImgUrl: '', weburl: 'http://localhost:8089/files/intro.html'};
}
function photoUrl() {
	return 'http://localhost:8089/files/1.jpg';
}
function cropSize() {
	return {width: 640, height: 640};
}
