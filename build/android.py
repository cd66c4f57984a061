#!/usr/bin/env python3
"""Android build step run by Maven in generate-sources.

Unpacks the classes of every AAR onto the class path (main AARs into target/classes, test AARs into
target/test-classes), copies each main AAR's resources with the rewrites Debian's aapt (v1) needs, runs aapt to
make the app's R class and the resources apk that Robolectric loads, writes an R class for each library package
(its inner classes extend the app's, so library code reads the same ids), and writes Robolectric's test config.
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP_PACKAGE = 'com.quadefen.quick_accounting_pro'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
AAR_RES = os.path.join(TARGET, 'aar-res')
APK = os.path.join(TARGET, 'resources.ap_')


def read_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                for entry in jar.namelist():
                    if entry.endswith('/') or entry.endswith('module-info.class') or entry.startswith('META-INF/'):
                        continue
                    out = os.path.join(dest, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(jar.read(entry))


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    return text


def apply_macros(text, macros):
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def unpack_res(aar, dest):
    """Copies the AAR's res folder with aapt v1's rewrites; returns the library's package or None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        package = None
        if 'AndroidManifest.xml' in names:
            m = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8'))
            package = m.group(1) if m else None
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            return package, False
        macros = {}
        for n in res:
            if n.startswith('res/values') and n.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode('utf-8')):
                    macros[m.group(1)] = m.group(2).strip()
        for n in res:
            folder = n.split('/')[1]
            if api_level(folder) >= 30:
                continue
            data = z.read(n)
            if n.endswith('.xml'):
                text = apply_macros(data.decode('utf-8'), macros)
                if folder.startswith('values'):
                    text = rewrite_values(text, macros)
                elif folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
        return package, True


def library_r(packages):
    app_r = os.path.join(GEN, *APP_PACKAGE.split('.'), 'R.java')
    src = open(app_r).read()
    src = src.replace('public static final class', 'public static class')
    open(app_r, 'w').write(src)
    inner = re.findall(r'public static class (\w+)', src)
    for pkg in sorted(set(packages)):
        if pkg == APP_PACKAGE:
            continue
        body = ''.join('    public static class %s extends %s.R.%s {}\n' % (c, APP_PACKAGE, c) for c in inner)
        out = os.path.join(GEN, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'w') as f:
            f.write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))


def main():
    main_aars = read_list('aars-main.txt')
    test_aars = read_list('aars-test.txt')
    stamp = os.path.join(TARGET, 'aars.stamp')
    key = '\n'.join(main_aars + ['--'] + test_aars)
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    fresh = not (os.path.exists(stamp) and open(stamp).read() == key and os.path.isdir(classes))
    packages = []
    if fresh:
        shutil.rmtree(AAR_RES, ignore_errors=True)
    for aar in main_aars:
        if fresh:
            unpack_classes(aar, classes)
        dest = os.path.join(AAR_RES, os.path.basename(aar)[:-4])
        package, has_res = unpack_res(aar, dest) if fresh else (None, None)
        if fresh:
            with open(dest + '.pkg', 'w') as f:
                f.write('%s\n%s\n' % (package or '', 'res' if has_res else ''))
    if fresh:
        for aar in test_aars:
            unpack_classes(aar, test_classes)
        with open(stamp, 'w') as f:
            f.write(key)
    res_dirs = []
    for aar in main_aars:
        dest = os.path.join(AAR_RES, os.path.basename(aar)[:-4])
        package, has_res = (open(dest + '.pkg').read().split('\n') + ['', ''])[:2]
        if package:
            packages.append(package)
        if has_res:
            res_dirs.append(os.path.join(dest, 'res'))

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '-F', APK]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    library_r(packages)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, APK, APP_PACKAGE))


if __name__ == '__main__':
    main()
