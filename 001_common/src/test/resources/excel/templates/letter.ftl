<w:document><w:t>${name}</w:t><w:t>${company}</w:t></w:document>
