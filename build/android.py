#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: classes.jar and libs/*.jar
   into target/classes (androidx.test monitor into target/test-classes), res/ into target/aar-res
   with the three rewrites Debian's aapt v1 needs.
2. Runs aapt over src/main/res and the AARs' resources: R classes for com.jazzi.tv and every
   library package into target/generated-sources/r, the resource package target/resources.ap_.
3. Writes com/android/tools/test_config.properties so Robolectric finds manifest and resources.
Usage: android.py <project dir> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
aar_dir = os.path.join(target, 'aars')
res_root = os.path.join(target, 'aar-res')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def rewrite_values(text):
    text = re.sub(r'<id(\s[^>]*?)/>', r'<item type="id"\1/>', text)
    text = re.sub(r'<id(\s[^>]*?)>\s*</id>', r'<item type="id"\1/>', text)
    if '<declare-styleable' not in text:
        return text
    for prefix, uri in set(re.findall(r'xmlns:(\w+)="([^"]+)"', text)):
        if not re.fullmatch(r'ns\d+', prefix):
            ET.register_namespace(prefix, uri)
    root = ET.fromstring(text)
    for styleable in root.iter('declare-styleable'):
        seen = set()
        for attr in list(styleable.findall('attr')):
            name = attr.get('name')
            if name in seen:
                styleable.remove(attr)
                continue
            seen.add(name)
            if name.startswith('android:'):
                attr.attrib.pop('format', None)
                for child in list(attr):
                    attr.remove(child)
                attr.text = None
    return ET.tostring(root, encoding='unicode')


def copy_res(src, dst):
    for folder, _, names in os.walk(src):
        rel = os.path.relpath(folder, src)
        values = os.path.basename(folder).startswith('values')
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for name in names:
            source, dest = os.path.join(folder, name), os.path.join(dst, rel, name)
            if not name.endswith('.xml'):
                shutil.copyfile(source, dest)
                continue
            with open(source, encoding='utf-8') as f:
                text = f.read()
            text = rewrite_values(text) if values else text.replace('"@id/', '"@+id/')
            with open(dest, 'w', encoding='utf-8') as f:
                f.write(text)


def unpack():
    aars = sorted(n for n in os.listdir(aar_dir) if n.endswith('.aar'))
    stamp = os.path.join(res_root, 'stamp')
    if os.path.exists(stamp) and open(stamp).read() == '\n'.join(aars):
        return [l.split(' ', 1) for l in open(stamp + '.packages').read().splitlines()]
    shutil.rmtree(res_root, ignore_errors=True)
    packages = []
    for name in aars:
        out = os.path.join(target, 'test-classes' if name.startswith(('monitor-', 'espresso-')) else 'classes')
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = os.path.join(res_root, 'jars', name + '-' + os.path.basename(entry))
                    os.makedirs(os.path.dirname(jar), exist_ok=True)
                    with open(jar, 'wb') as f:
                        f.write(aar.read(entry))
                    with zipfile.ZipFile(jar) as classes:
                        classes.extractall(out, [e for e in classes.namelist()
                                                 if not e.startswith('META-INF/')])
            has_res = any(e.startswith('res/') and not e.endswith('/') for e in aar.namelist())
            if has_res:
                unpacked = os.path.join(res_root, 'raw', name)
                aar.extractall(unpacked, [e for e in aar.namelist() if e.startswith('res/')])
                copy_res(os.path.join(unpacked, 'res'), os.path.join(res_root, name))
                package = ET.fromstring(aar.read('AndroidManifest.xml')).get('package')
                packages.append([package, os.path.join(res_root, name)])
    with open(stamp + '.packages', 'w') as f:
        f.write('\n'.join(p + ' ' + d for p, d in packages))
    with open(stamp, 'w') as f:
        f.write('\n'.join(aars))
    return packages


packages = unpack()
gen = os.path.join(target, 'generated-sources', 'r')
fresh = gen + '.new'
shutil.rmtree(fresh, ignore_errors=True)
os.makedirs(fresh)
apk = os.path.join(target, 'resources.ap_')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(base, 'src', 'main', 'res')]
for _, folder in packages:
    command += ['-S', folder]
command += ['-I', framework, '-J', fresh, '-F', apk,
            '--extra-packages', ':'.join(sorted({p for p, _ in packages}))]
subprocess.run(command, check=True)
shutil.rmtree(gen, ignore_errors=True)
os.rename(fresh, gen)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
            'android_custom_package=com.jazzi.tv\n')
