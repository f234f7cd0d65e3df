/* Script shared by the diary pages (diary-show.html, diary-share.html, bgmusic.html): the app calls
   these functions with javascript: URLs; the page calls back through window.webDisplayObj. */
function el(id) { return document.getElementById(id); }
function bridge() { return window.webDisplayObj; }

function addDiaryHTMLToDisplay(html) { el('content').innerHTML = html; bindImages(); }
function addHTMLToShare(html) { addDiaryHTMLToDisplay(html); }
function cameraDataToDisplay(json, baseUrl) { oldDiaryDataToDisplay(json, baseUrl); }

/* Diaries saved before the rich editor: a list of nodes {text|image|video|voice}. */
function oldDiaryDataToDisplay(json, resourceUrl) {
  var nodes = JSON.parse(json || '[]'), html = '';
  for (var i = 0; i < nodes.length; i++) {
    var n = nodes[i];
    if (n.text) {
      var p = document.createElement('p');
      p.textContent = n.text.content || '';
      html += p.outerHTML;
    } else if (n.image) {
      var src = n.image.serverPath ? resourceUrl + n.image.serverPath : n.image.imagePath;
      html += '<p><img src="' + src + '"></p>';
    }
  }
  addDiaryHTMLToDisplay(html);
}

/* A tap on a picture: the app takes its src, then the srcs of all the page's pictures and videos ("◎" between). */
function srcs(selector) {
  return Array.prototype.map.call(document.querySelectorAll(selector), function (e) { return e.getAttribute('src'); }).join('◎');
}
function bindImages() {
  var imgs = document.querySelectorAll('#content img');
  for (var i = 0; i < imgs.length; i++) {
    imgs[i].onclick = function () {
      if (bridge()) bridge().imgClick(this.getAttribute('src'), srcs('#content img'), srcs('#content video'));
    };
  }
}

function setBgFontColor(color) { if (color && color !== 'null') document.body.style.color = color; }
function setDateAndMottoFontColor(font, color) {
  ['date', 'motto'].forEach(function (id) {
    if (!el(id)) return;
    if (font && font !== 'null') el(id).style.fontFamily = font;
    if (color && color !== 'null') el(id).style.color = color;
  });
}
function setDiaryDate(time) {
  if (!el('date')) return;
  if (!time) { el('date').style.display = 'none'; return; }
  var d = new Date(time);
  el('date').style.display = '';
  el('date').textContent = d.getFullYear() + '-' + (d.getMonth() + 1) + '-' + d.getDate();
}
function setDiaryMotto(motto) {
  if (!el('motto')) return;
  el('motto').textContent = motto || '';
  el('motto').style.display = motto ? '' : 'none';
}
function showDiaryEditTime(date, completeTime, simpleTime, color, font) {
  if (!el('time')) return;
  el('time').textContent = completeTime || simpleTime || date;
  if (color && color !== 'null') el('time').style.color = color;
}
function showNotesEditTime(completeTime, simpleTime) { showDiaryEditTime('', completeTime, simpleTime); }
function displayTitle(title) { if (el('title')) el('title').textContent = title || ''; }
function setUserInfo(avatar, nickname, signature) {
  if (!el('user')) return;
  el('user').textContent = (nickname || '') + (signature ? ' · ' + signature : '');
}
function hideImgLocation() {}
function setDefaultStyle() {}
function attachmentRemove() {}
function attachmentDisplay() {}
function todoListUpdateToDisplay() {}
function todoListRemove() {}

/* Background music: one <audio>; the app is told when a track ends. */
var music = null;
function addBgMusic(url) {
  stopPlayMusic();
  music = new Audio(url);
  music.loop = false;
  music.onended = function () {
    if (bridge()) bridge().backgroundMusicPlayComplete(Math.round(music.duration || 0), Math.round(music.currentTime || 0), 1);
    if (bridge() && bridge().resetMusicIcon) bridge().resetMusicIcon('false');
  };
}
function startPlayMusic() { if (music) { try { music.play(); } catch (e) {} } }
function stopPlayMusic() { if (music) { music.pause(); } }
function stopVoice() {}

/* Read aloud with the page's speech synthesis; where there is none the app shows a message. */
function speak(text) {
  if (window.speechSynthesis && window.SpeechSynthesisUtterance) {
    var u = new SpeechSynthesisUtterance(text);
    if (ttsAudioUtils.settings && ttsAudioUtils.settings.spd) u.rate = ttsAudioUtils.settings.spd / 5;
    window.speechSynthesis.speak(u);
  } else if (bridge()) {
    bridge().ttsMessage('朗读暂不可用');
  }
}
var ttsAudioUtils = {
  settings: null,
  initTts: function (settings) { this.settings = settings; },
  prepareReread: function () { this.stop(); },
  play: function () { speak(el('content').innerText); },
  stop: function () { if (window.speechSynthesis) window.speechSynthesis.cancel(); }
};
function ttsTextExtractPlay(text) { speak(text); }
var TtsTextExtract = {
  ttsTextExtractSampling: function () {
    var text = (window.getSelection && window.getSelection().toString()) || '';
    if (bridge() && bridge().onSelectionChange) bridge().onSelectionChange(text);
  }
};

/* The diary's paper: a downloaded skin or a letter paper, as the page background. */
function showDiarySkins(url) { document.body.style.background = "url('" + url + "') repeat-y top / 100% auto"; }
function showDiaryLetter(url) { showDiarySkins(url); }
