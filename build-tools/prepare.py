#!/usr/bin/env python3
"""Android part of the Maven build (called by maven-antrun-plugin in generate-sources).

1. jetifies the support-library AARs (material-dialogs, androidbootstrap, materialdatetimepicker 3.x), 2. unpacks every AAR copied by maven-dependency-plugin and puts
its classes into target/classes (so they are on the compile and test class paths), 3. rewrites the
values that Debian's aapt 10 rejects, 4. merges the libraries' manifests into the app's, 5. runs aapt
to make the resources apk and R for the app and every library package.
Usage: prepare.py <target dir>   (env: JETIFIER_CLASSPATH, ANDROID_JAR)
"""
import os, re, shutil, subprocess, sys, zipfile

TARGET = os.path.abspath(sys.argv[1])
ROOT = os.getcwd()
ANDROID_JAR = os.environ.get('ANDROID_JAR', '/usr/share/android-framework-res/framework-res.apk')
JETIFY = ('com/afollestad/material-dialogs/', 'com/beardedhen/', 'com/wdullaer/')
AARS, UNPACKED, LIBJARS = (os.path.join(TARGET, d) for d in ('aars', 'aar', 'aar-jars'))
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def aar_files():
    found = []
    for base, _, files in os.walk(AARS):
        found += [os.path.join(base, f) for f in files if f.endswith('.aar')]
    return sorted(found)


def jetify(aars):
    todo, result = [], []
    for aar in aars:
        rel = os.path.relpath(aar, AARS)
        if rel.startswith(JETIFY):
            out = os.path.join(TARGET, 'jetified', rel)
            if not os.path.exists(out):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                todo += [aar, out]
            result.append(out)
        else:
            result.append(aar)
    if todo:
        subprocess.run(['java', '-cp', os.environ['JETIFIER_CLASSPATH'],
                        os.path.join(ROOT, 'build-tools', 'Jetify.java')] + todo, check=True)
    return result


def unpack(aar):
    rel = os.path.relpath(aar, TARGET).split(os.sep, 1)[1]
    name = re.sub(r'[^A-Za-z0-9.]+', '_', os.path.dirname(rel))
    folder = os.path.join(UNPACKED, name)
    if not os.path.exists(os.path.join(folder, '.done')):
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(folder)
        jars = [os.path.join(folder, 'classes.jar')]
        libs = os.path.join(folder, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        os.makedirs(LIBJARS, exist_ok=True)
        for i, jar in enumerate(j for j in jars if os.path.exists(j)):
            shutil.copy(jar, os.path.join(LIBJARS, f'{name}-{i}.jar'))
        open(os.path.join(folder, '.done'), 'w').close()
    return folder


def classes_to_target(folders):
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    marker = os.path.join(classes, '.aar-classes')
    if os.path.exists(marker):
        return
    for jar in sorted(os.listdir(LIBJARS)):
        with zipfile.ZipFile(os.path.join(LIBJARS, jar)) as z:
            for member in z.namelist():
                if member.endswith('/') or re.match(r'META-INF/.*\.(SF|RSA|DSA|EC)$', member):
                    continue
                z.extract(member, classes)
    open(marker, 'w').close()


def fix_values(folder):
    """aapt 10 rejects <id> tags, android: attrs redeclared with a format in a styleable."""
    values = os.path.join(folder, 'res')
    for base, _, files in os.walk(values):
        if not os.path.basename(base).startswith('values'):
            continue
        for f in files:
            path = os.path.join(base, f)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
            new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def all_ids(res_dirs):
    ids = set()
    for res in res_dirs:
        for base, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml'):
                    ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)',
                                          open(os.path.join(base, f), encoding='utf-8', errors='replace').read()))
    return ids


def manifest_package(path):
    m = re.search(r'<manifest[^>]*\spackage="([^"]+)"', open(path, encoding='utf-8').read(), re.S)
    return m.group(1) if m else None


def merge_manifests(app_manifest, libs, out):
    """Adds each library's permissions and <application> children to the app's manifest; elements
    that several libraries declare under one name (Firebase's ComponentDiscoveryService) become one
    element holding all their children, as Android's manifest merger does."""
    import xml.etree.ElementTree as ET
    ET.register_namespace('android', ANDROID_NS)
    name_attr = '{%s}name' % ANDROID_NS
    text = open(app_manifest, encoding='utf-8').read()
    app_package = manifest_package(app_manifest)
    have = set(re.findall(r'android:name="([^"]+)"', text))
    perms, merged = [], {}
    for lib in libs:
        lib_text = open(lib, encoding='utf-8').read().replace('${applicationId}', app_package)
        root = ET.fromstring(lib_text.encode('utf-8'))
        for el in root.iter():
            for key in [k for k in el.attrib if k.startswith('{http://schemas.android.com/tools}')]:
                del el.attrib[key]
        for perm in root.findall('uses-permission'):
            if perm.get(name_attr) not in have:
                have.add(perm.get(name_attr))
                perms.append(perm)
        application = root.find('application')
        for child in (application if application is not None else []):
            key = (child.tag, child.get(name_attr))
            if key[1] in have and key not in merged:
                continue
            if key in merged:
                names = {(c.tag, c.get(name_attr)) for c in merged[key]}
                merged[key].extend(c for c in child if (c.tag, c.get(name_attr)) not in names)
            else:
                merged[key] = child
    def xml(el):
        return ET.tostring(el, encoding='unicode').replace(' xmlns:android="%s"' % ANDROID_NS, '')
    text = re.sub(r'(<application\b)', '\n'.join(map(xml, perms)) + r'\n    \1', text, count=1)
    text = text.replace('</application>', '\n'.join(map(xml, merged.values())) + '\n    </application>')
    open(out, 'w', encoding='utf-8').write(text)


def main():
    aars = jetify(aar_files())
    folders = [unpack(a) for a in aars]
    classes_to_target(folders)
    android = os.path.join(TARGET, 'android')
    os.makedirs(android, exist_ok=True)
    lib_res = [os.path.join(f, 'res') for f in folders if os.path.isdir(os.path.join(f, 'res'))]
    for f in folders:
        if not os.path.exists(os.path.join(f, '.values-fixed')):
            fix_values(f)
            open(os.path.join(f, '.values-fixed'), 'w').close()
    app_res = os.path.join(ROOT, 'src', 'main', 'res')
    gen_res = os.path.join(android, 'generated-res')
    os.makedirs(os.path.join(gen_res, 'values'), exist_ok=True)
    ids = sorted(all_ids([app_res] + lib_res))
    with open(os.path.join(gen_res, 'values', 'all_ids.xml'), 'w') as w:
        w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        w.writelines(f'    <item type="id" name="{i}"/>\n' for i in ids)
        w.write('</resources>\n')
    lib_manifests = [os.path.join(f, 'AndroidManifest.xml') for f in folders
                     if os.path.exists(os.path.join(f, 'AndroidManifest.xml'))]
    merged = os.path.join(android, 'AndroidManifest.xml')
    merge_manifests(os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), lib_manifests, merged)
    packages = sorted({p for p in map(manifest_package, lib_manifests) if p})
    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged, '-I', ANDROID_JAR, '-S', app_res, '-S', gen_res]
    for res in lib_res:
        cmd += ['-S', res]
    # The app's assets and each library's (the date pickers load their font from theirs).
    for assets in [os.path.join(ROOT, 'src', 'main', 'assets')] + [os.path.join(f, 'assets') for f in folders]:
        if os.path.isdir(assets):
            cmd += ['-A', assets]
    cmd += ['-J', r_dir, '-F', os.path.join(android, 'resources.ap_'),
            '--output-text-symbols', android, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)


if __name__ == '__main__':
    main()
