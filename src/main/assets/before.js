// Evaluated in every report, form and parameter scope before the page's own scripts.

// FR namespace used by hyperlink scripts: FR.tc(fn, thisObj) runs fn with thisObj as "this" and
// returns its result; an error thrown by the script is dropped and gives undefined.
var FR = {
    tc: function (fn, thisObj) {
        try {
            return fn.call(thisObj);
        } catch (e) {
            return undefined;
        }
    }
};

// Timers for scripts, run on the main thread and stopped when the report's session is released.
// A string is run as code, as in a browser.
function __frTimer(fn, delay, repeat) {
    if (typeof fn !== "function") {
        var code = String(fn);
        fn = function () {
            eval(code);
        };
    }
    var session = typeof jssessionid === "undefined" ? "" : String(jssessionid);
    return Packages.com.fr.android.script.IFJSTimer.startTimer(session, fn, Number(delay) || 0, repeat);
}

function setTimeout(fn, delay) {
    return __frTimer(fn, delay, false);
}

function setInterval(fn, delay) {
    return __frTimer(fn, delay, true);
}

function clearTimeout(id) {
    Packages.com.fr.android.script.IFJSTimer.stopTimer(Number(id) || 0);
}

var clearInterval = clearTimeout;
