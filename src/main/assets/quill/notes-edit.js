/* Plain rich-text editor for the note editor page (NoteEditV3Activity).
 * The page talks to the app through callback URLs that YJWebViewClient hands to the activity:
 *   callback-dom-loaded:            the page is ready (the app then calls YJEditor.setHtml)
 *   callback-html-update:<html>     the edited html, after every change
 *   callback-selection-style:<json> the style at the caret (bold, italic, color, ...)
 *   callback-focus-in:              the text got the focus
 */
(function () {
  function send(scheme, payload) {
    window.location.href = scheme + ':' + encodeURIComponent(payload || '');
  }
  var editor;
  function changed() {
    send('callback-html-update', editor.innerHTML);
  }
  function exec(command, value) {
    editor.focus();
    document.execCommand(command, false, value === undefined ? null : value);
    changed();
    reportStyle();
  }
  // The element between the caret and the editor that sets this style on the words (a <font> attribute or a style), or null.
  function styledAt(attr, css) {
    for (var node = document.getSelection().anchorNode; node && node !== editor; node = node.parentNode) {
      if (node.nodeType === 1 && (node.getAttribute(attr) || node.style[css])) return node;
    }
    return null;
  }
  // At a caret a colour set is for what is typed next: the page reports it there over the words' own until the caret moves.
  var pending = {};
  function caretMoved() {
    var at = document.getSelection();
    return !at.isCollapsed || at.anchorNode !== pending.node || at.anchorOffset !== pending.offset;
  }
  function pend(css, color) {
    var at = document.getSelection();
    if (caretMoved()) pending = {node: at.anchorNode, offset: at.anchorOffset};
    if (at.isCollapsed) pending[css] = color;
  }
  function styleAt(attr, css) {
    if (css in pending) return pending[css];
    var node = styledAt(attr, css);
    return node ? node.getAttribute(attr) || node.style[css] : '';
  }
  function reportStyle() {
    if (caretMoved()) pending = {};
    var style = {
      bold: document.queryCommandState('bold'),
      italic: document.queryCommandState('italic'),
      underline: document.queryCommandState('underline'),
      strike: document.queryCommandState('strikeThrough'),
      color: styleAt('color', 'color'), background: styleAt('bgcolor', 'backgroundColor'),
      font: styleAt('face', 'fontFamily'), codeblock: false
    };
    send('callback-selection-style', JSON.stringify(style));
  }
  function escapeHtml(text) {
    return text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
  }
  window.YJEditor = {
    setHtml: function (html) { editor.innerHTML = html || ''; },
    getHtml: function () { return editor.innerHTML; },
    insertText: function (text) { exec('insertHTML', escapeHtml(text).replace(/\n/g, '<br>')); },
    insertImage: function (path) { exec('insertHTML', '<p><img src="file://' + path + '" style="max-width:100%"></p>'); },
    insertVoice: function (path, seconds) {
      exec('insertHTML', '<p><audio controls src="file://' + path + '"></audio> ' + seconds + '"</p>');
    },
    setBold: function () { exec('bold'); },
    setItalic: function () { exec('italic'); },
    setUnderline: function () { exec('underline'); },
    setStrike: function () { exec('strikeThrough'); },
    setCodeBlock: function () { exec('formatBlock', 'pre'); },
    // No colour: the colour the words have without theirs ('inherit' would paint them transparent).
    setTextColor: function (color) {
      pend('color', color);
      exec('foreColor', color || getComputedStyle((styledAt('color', 'color') || editor).parentNode).color);
    },
    // No background: 'initial' takes what is typed next out of a coloured span ('transparent' would leave it in there).
    setBackgroundColor: function (color) { pend('backgroundColor', color); exec('hiliteColor', color || 'initial'); },
    setTextFont: function (name) { exec('fontName', name || 'sans-serif'); },
    setOrderedList: function () { exec('insertOrderedList'); },
    setBulletList: function () { exec('insertUnorderedList'); },
    setBlockquote: function () { exec('formatBlock', 'blockquote'); },
    setIndent: function () { exec('indent'); },
    setOutdent: function () { exec('outdent'); },
    setJustifyLeft: function () { exec('justifyLeft'); },
    setJustifyCenter: function () { exec('justifyCenter'); },
    setJustifyRight: function () { exec('justifyRight'); },
    setJustifyFull: function () { exec('justifyFull'); }
  };
  document.addEventListener('DOMContentLoaded', function () {
    editor = document.getElementById('editor');
    editor.addEventListener('input', changed);
    editor.addEventListener('keyup', reportStyle);
    document.addEventListener('selectionchange', reportStyle);
    editor.addEventListener('focus', function () { send('callback-focus-in', ''); });
    send('callback-dom-loaded', '');
  });
})();
