/*
 * The script library of the pages that ApiDoc and ClassApiDoc write, shipped with the project and
 * put into the page inline, so a page loads nothing from another address. It gives the page's own
 * script what it calls: $(ready), $(selector), $(element) with click, parents, eq, find, toggle,
 * show, hide, html, text, append, remove, val, attr, serialize, $.ajax (synchronous, as the page
 * asks) and JSONView, which draws a JSON value as a tree with foldable objects and arrays.
 */
(function (window, document) {
    function Q(elements) {
        this.length = elements.length;
        for (var i = 0; i < elements.length; i++) {
            this[i] = elements[i];
        }
    }

    function toArray(list) {
        return Array.prototype.slice.call(list);
    }

    function unique(list) {
        var out = [];
        for (var i = 0; i < list.length; i++) {
            if (out.indexOf(list[i]) < 0) {
                out.push(list[i]);
            }
        }
        return out;
    }

    function $(arg) {
        if (typeof arg === 'function') {
            if (document.readyState === 'loading') {
                document.addEventListener('DOMContentLoaded', arg);
            } else {
                arg();
            }
            return undefined;
        }
        if (typeof arg === 'string') {
            return new Q(toArray(document.querySelectorAll(arg)));
        }
        if (arg instanceof Q) {
            return arg;
        }
        return new Q(arg ? [arg] : []);
    }

    Q.prototype.each = function (fn) {
        for (var i = 0; i < this.length; i++) {
            fn.call(this[i], this[i], i);
        }
        return this;
    };

    Q.prototype.click = function (handler) {
        return this.each(function (el) {
            el.addEventListener('click', function (event) {
                if (handler.call(el, event) === false) {
                    event.preventDefault();
                }
            });
        });
    };

    /* Ancestors that match the selector, the nearest first. */
    Q.prototype.parents = function (selector) {
        var out = [];
        this.each(function (el) {
            for (var p = el.parentElement; p; p = p.parentElement) {
                if (!selector || p.matches(selector)) {
                    out.push(p);
                }
            }
        });
        return new Q(unique(out));
    };

    Q.prototype.eq = function (index) {
        return new Q(index < this.length ? [this[index]] : []);
    };

    Q.prototype.find = function (selector) {
        var out = [];
        this.each(function (el) {
            out = out.concat(toArray(el.querySelectorAll(selector)));
        });
        return new Q(unique(out));
    };

    function hidden(el) {
        return window.getComputedStyle(el).display === 'none';
    }

    Q.prototype.show = function () {
        return this.each(function (el) {
            el.style.display = '';
            if (hidden(el)) {
                el.style.display = 'block';
            }
        });
    };

    Q.prototype.hide = function () {
        return this.each(function (el) {
            el.style.display = 'none';
        });
    };

    Q.prototype.toggle = function () {
        return this.each(function (el) {
            if (hidden(el)) {
                $(el).show();
            } else {
                el.style.display = 'none';
            }
        });
    };

    Q.prototype.html = function (markup) {
        if (markup === undefined) {
            return this.length ? this[0].innerHTML : undefined;
        }
        return this.each(function (el) {
            el.innerHTML = markup;
        });
    };

    Q.prototype.text = function (value) {
        if (value === undefined) {
            var text = '';
            this.each(function (el) {
                text += el.textContent;
            });
            return text;
        }
        return this.each(function (el) {
            el.textContent = value;
        });
    };

    Q.prototype.append = function (content) {
        return this.each(function (el) {
            if (typeof content === 'string') {
                el.insertAdjacentHTML('beforeend', content);
            } else {
                el.appendChild(content);
            }
        });
    };

    Q.prototype.remove = function () {
        return this.each(function (el) {
            if (el.parentNode) {
                el.parentNode.removeChild(el);
            }
        });
    };

    Q.prototype.val = function (value) {
        if (value === undefined) {
            return this.length ? this[0].value : undefined;
        }
        return this.each(function (el) {
            el.value = value;
        });
    };

    Q.prototype.attr = function (name, value) {
        if (value === undefined) {
            return this.length ? (this[0].getAttribute(name) === null ? undefined : this[0].getAttribute(name)) : undefined;
        }
        return this.each(function (el) {
            el.setAttribute(name, value);
        });
    };

    function encode(text) {
        return encodeURIComponent(text).replace(/%20/g, '+');
    }

    /* The form's successful controls as a query string; file inputs are left out. */
    Q.prototype.serialize = function () {
        var pairs = [];
        this.each(function (form) {
            toArray(form.elements).forEach(function (field) {
                var type = (field.type || '').toLowerCase();
                if (!field.name || field.disabled || type === 'file' || type === 'submit' || type === 'button' || type === 'reset') {
                    return;
                }
                if ((type === 'checkbox' || type === 'radio') && !field.checked) {
                    return;
                }
                if (field.options && field.multiple) {
                    toArray(field.options).forEach(function (option) {
                        if (option.selected) {
                            pairs.push(encode(field.name) + '=' + encode(option.value));
                        }
                    });
                    return;
                }
                pairs.push(encode(field.name) + '=' + encode(field.value));
            });
        });
        return pairs.join('&');
    };

    /* Sends one request; the page always asks for async: false. */
    $.ajax = function (options) {
        var type = (options.type || 'GET').toUpperCase();
        var url = options.url;
        if (options.cache === false && (type === 'GET' || type === 'HEAD')) {
            url += (url.indexOf('?') >= 0 ? '&' : '?') + '_=' + new Date().getTime();
        }
        var xhr = new XMLHttpRequest();
        xhr.open(type, url, options.async !== false);
        if (options.contentType) {
            xhr.setRequestHeader('Content-Type', options.contentType);
        }
        xhr.onreadystatechange = function () {
            if (xhr.readyState !== 4) {
                return;
            }
            if (xhr.status >= 200 && xhr.status < 300 || xhr.status === 304) {
                var dataType = (options.dataType || 'text').toLowerCase();
                var data;
                try {
                    if (dataType === 'json') {
                        data = JSON.parse(xhr.responseText);
                    } else if (dataType === 'xml') {
                        data = xhr.responseXML || new DOMParser().parseFromString(xhr.responseText, 'text/xml');
                    } else {
                        data = xhr.responseText;
                    }
                } catch (e) {
                    if (options.error) {
                        options.error(xhr, 'parsererror', e);
                    }
                    return;
                }
                if (options.success) {
                    options.success(data, 'success', xhr);
                }
            } else if (options.error) {
                options.error(xhr, 'error', xhr.statusText);
            }
        };
        try {
            xhr.send(options.data === undefined ? null : options.data);
        } catch (e) {
            if (options.error) {
                options.error(xhr, 'error', e);
            }
        }
        return xhr;
    };

    function escapeHtml(text) {
        return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    }

    function jsonNode(value) {
        if (value === null) {
            return '<span class="null">null</span>';
        }
        if (Array.isArray(value)) {
            if (!value.length) {
                return '[]';
            }
            var items = value.map(function (item, i) {
                return '<li>' + jsonNode(item) + (i < value.length - 1 ? ',' : '') + '</li>';
            });
            return '<a class="collapser">-</a>[<ul class="array collapsible">' + items.join('') + '</ul>]';
        }
        if (typeof value === 'object') {
            var keys = Object.keys(value);
            if (!keys.length) {
                return '{}';
            }
            var fields = keys.map(function (key, i) {
                return '<li><span class="prop"><span class="q">"</span>' + escapeHtml(key) + '<span class="q">"</span></span>: ' + jsonNode(value[key]) + (i < keys.length - 1 ? ',' : '') + '</li>';
            });
            return '<a class="collapser">-</a>{<ul class="obj collapsible">' + fields.join('') + '</ul>}';
        }
        if (typeof value === 'string') {
            return '<span class="string">"' + escapeHtml(value) + '"</span>';
        }
        return '<span class="' + typeof value + '">' + escapeHtml(value) + '</span>';
    }

    /* Draws the JSON value (or JSON text) as a tree; a click on "-" / "+" folds a node. */
    Q.prototype.JSONView = function (json) {
        var value = json;
        if (typeof json === 'string') {
            try {
                value = JSON.parse(json);
            } catch (e) {
                value = json;
            }
        }
        return this.each(function (el) {
            el.innerHTML = '<div class="jsonview">' + jsonNode(value) + '</div>';
            $(el).find('.collapser').click(function () {
                var list = this.parentNode.querySelector('.collapsible');
                var folded = list.style.display === 'none';
                list.style.display = folded ? '' : 'none';
                this.textContent = folded ? '-' : '+';
            });
        });
    };

    window.$ = window.jQuery = $;
})(window, document);
